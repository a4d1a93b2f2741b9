/*
 * Fills the income page. The first time it receives the page view, it wires a pull-to-refresh
 * layout and a load-more RecyclerView, then it loads the list on every call. A refresh asks for
 * index 0 with a page size equal to the current list length (at least 10) and replaces the list. A
 * load-more asks from the current list length and appends. Each object in a response's "data"
 * array is stored as JSON text in itemDataList, which the adapter shares; posts run in executeTask
 * and results are applied in handleResult.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.AccountIncomingDetailAdapter;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountIncomingDetail implements IRequireTranslateFragment, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener,LoadMoreRecyclerView.LoadMoreListener {
    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreRecyclerView recyclerView;
    /**
     * Created once in onCreateView; each entry is one record serialised as JSON text. onRefresh
     * and onLoadMore read its size, so neither may run before the first onCreateView.
     */
    private List<String> itemDataList;

    private AccountIncomingDetailAdapter accountIncomingDetailAdapter;
    /**
     * Reassigned on every onCreateView call; used to build the tasks and the toast.
     */
    private Context context;

    @Override
    public void onCreateView(Context context, View content) {
        this.context = context;
        // The null checks make setup one-time. The host calls onCreateView on every page
        // selection, and without them listeners and divider decorations would be added again each
        // time.
        if (refreshLayout == null) {
            refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(content, R.id.fragment_conversation_srl_pullrefresh);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setDistanceToTriggerSync(200);// 手指下拉的距离触发刷新
            refreshLayout.setProgressViewEndTarget(false, 300);    // 设置样式刷新显示的位置
        }
        if (recyclerView == null) {
            recyclerView = (LoadMoreRecyclerView) ViewUtils.findView(content, R.id.fragment_conversation_srl_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

            itemDataList = new ArrayList<>();

            accountIncomingDetailAdapter = new AccountIncomingDetailAdapter(context, itemDataList);
            recyclerView.setAdapter(accountIncomingDetailAdapter);

            recyclerView.setAutoLoadMoreEnable(true);
            recyclerView.setLoadMoreListener(this);
        }
        // Because this runs on every call, going back to the tab reloads its data.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is cleared at once, before the request is sent.
        refreshLayout.setRefreshing(false);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("index", String.valueOf(0)));
        // Example: with 25 items loaded, pageSize is 25, so a refresh reloads as many records as
        // are shown; with an empty list it is 10.
        nameValuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(itemDataList.size() > 0 ? itemDataList.size() : 10)));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                context,
                "正在获取数据...",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            // Any exception leaves result null, which handleResult treats as a
                            // failure, so the list stays as it was.
                            result = HttpRequestUtil.doPost(Var.WALLET_INCOMING_URL, param);
                        } catch (Exception e) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            JSONArray jsonArray = JSON.parseObject(result.getResult()).getJSONArray("data");
                            if (jsonArray == null) jsonArray = new JSONArray(); // a refusal carries no "data"
                            // Clearing before refilling makes a refresh a replacement, not an
                            // append.
                            itemDataList.clear();
                            for (Object object : jsonArray) {
                                // Each array element is cast to JSONObject; an element of any
                                // other kind would throw ClassCastException.
                                itemDataList.add(((JSONObject) object).toJSONString());
                            }
                            accountIncomingDetailAdapter.update(itemDataList);
                            recyclerView.notifyFinish();
                        }
                    }
                }).execute(new List[]{nameValuePairs});
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onLoadMore() {
        // The loading flag is set here and cleared at the end of handleResult whatever the
        // outcome.
        recyclerView.setLoadingMore(true);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The start index is the current count; with 10 items loaded it is 10. No pageSize is
        // sent, so the server decides how many records come back.
        nameValuePairs.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                context,
                "正在获取数据...",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.WALLET_INCOMING_URL, param);
                        } catch (Exception e) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            JSONArray jsonArray = JSON.parseObject(result.getResult()).getJSONArray("data");
                            if (jsonArray == null) jsonArray = new JSONArray(); // a refusal carries no "data"
                            // An empty page shows the no-more-data toast; the list is unchanged
                            // but the adapter is still updated.
                            if (jsonArray.size() == 0) {
                                Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
                            }
                            for (Object object : jsonArray) {
                                itemDataList.add(((JSONObject) object).toJSONString());
                            }
                            accountIncomingDetailAdapter.update(itemDataList);
                            recyclerView.notifyMoreFinish(true);
                        }
                        // This sits outside the success check, so a failed or null result also
                        // ends the loading state.
                        recyclerView.setLoadingMore(false);
                    }
                }).execute(new List[]{nameValuePairs});
    }
}
