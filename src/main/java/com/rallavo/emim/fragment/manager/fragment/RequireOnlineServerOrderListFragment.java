/*
 * Lists the translator's online service orders, fetched page by page from the server, each with a
 * timer taken from its chatTime, and opens the order's chat when a row is tapped. onCreateView
 * builds the pull-to-refresh list and a two-tab grid, then calls onRefresh. onRefresh posts the
 * current row count as the page index and appends the returned rows to itemDataList, which the
 * adapter also holds. A row tap reads that row's order fields and, if the chat client knows the
 * conversation, opens the chat screen with them.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.OnlineOrderListAdapter;
import com.rallavo.emim.adapter.ServerOrderItem;
import com.rallavo.emim.adapter.TabItemsAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Listens for tab taps, the swipe gesture and row taps from the adapter; unlike the order-taking
 * list, it shows no confirm dialog before acting.
 */
public class RequireOnlineServerOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private OnlineOrderListAdapter recyclerViewAdapter;
    private CustomGridView tabItems;
    private Handler mHandler = new Handler();
    private List<ServerOrderItem> itemDataList;
    private int selectedPosition;
    private String selectedOrderId;
    private int index = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("Require", "&&&&&&&&&&********* thread id is : " + Thread.currentThread().getId());
        View view = inflater.inflate(R.layout.lcim_conversation_list_fragment, container, false);
        ((MainActivity) getActivity()).setFragmentTitle("服务历史");
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(view, R.id.fragment_conversation_srl_pullrefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(200);// 手指滑动距离执行同步
        refreshLayout.setProgressViewEndTarget(false, 300);// 系统会在这个距离处显示刷新进度条

        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.fragment_conversation_srl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        itemDataList = new ArrayList<>();
        recyclerViewAdapter = new OnlineOrderListAdapter(getContext(), itemDataList).setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("求翻译");
        tabTitles.add("在线陪翻");
        TabItemsAdapter tabItemsAdapter = new TabItemsAdapter(getContext(), tabTitles);
        // The second tab is shown as selected; tapping the first tab switches to
        // RequireTranslationOrderListFragment.
        tabItemsAdapter.setSelectedPosition(1);
        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        tabItems.setNumColumns(tabTitles.size());
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);
        // The first request sends index "0", because the list was just created.
        onRefresh();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                startFragment("RequireTranslationOrderListFragment", null, CoreAnim.none);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again only restores the title; unlike the order-taking list, it
        // does not fetch rows.
        if (!hidden) {
            ((MainActivity) getActivity()).setFragmentTitle("服务历史");
        }
    }

    @Override
    public void onRefresh() {
        Log.d("Require", "&&&&&&&&&& thread id is : " + Thread.currentThread().getId());
        refreshLayout.setRefreshing(false);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The page index is the number of rows already loaded: once 20 rows are held the request
        // sends "20", and the reply is appended after them.
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));
        Handler handler = null;
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), handler, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // Exceptions are dropped, so a failed POST reaches handleResult as null and
                    // clears the list.
                    result = HttpRequestUtil.doPost(Var.GET_ONLINE_SERVER_ORDER_LIST, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        JSONArray orderList = JSON.parseObject(result.getResult()).getJSONArray("data");
                        if (orderList == null) orderList = new JSONArray();
                        if (orderList.size() == 0) {
                            Toast.makeText(getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                        }
                        for (Object object : orderList) {
                            JSONObject itemData = (JSONObject)object;
                            // chatTime is parsed as a long and multiplied by 1000, so "90" gives a
                            // timer of 90000 and a missing chatTime gives 0; a non-numeric value
                            // makes Long.parseLong throw.
                            itemDataList.add(new ServerOrderItem().setData(itemData).setTimer(1000 * Long.parseLong(itemData.getString("chatTime") == null ? "0" : itemData.getString("chatTime"))));
                        }
                        // The adapter is refreshed once, after the whole page has been appended.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                recyclerViewAdapter.update(itemDataList);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    // A null result empties the list and the view, so the next refresh starts
                    // again from index "0".
                    itemDataList.clear();
                    index = 0;
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }).execute(params);
    }

    public void onItemClick(View view, int position) {
        // The conversation id, order id, status and userName all come from the tapped row at the
        // given position.
        final String conversationId = itemDataList.get(position).getData().getString("conversationId");
        String orderId = itemDataList.get(position).getData().getString("oid");
        String status = itemDataList.get(position).getData().getString("status");
        String userName = itemDataList.get(position).getData().getString("userName");
        long currentTimer = itemDataList.get(selectedPosition).getTimer();

        try {
            LCChatKit client = LCChatKit.getInstance();
            AVIMClient imClient = client.getClient();
            // If the chat client does not know the conversation, getConversation returns null and
            // the tap does nothing.
            AVIMConversation lcimConversation = imClient.getConversation(conversationId);
            if (lcimConversation != null) {
                Bundle bundle = new Bundle();
                bundle.putString("oid", orderId);
                // The row's own status is passed on, whereas the order-taking list always passes
                // "1".
                bundle.putString("status", status);
                bundle.putString("userName", userName);
                bundle.putString(LCIMConstants.CONVERSATION_ID, lcimConversation.getConversationId());
                startFragment("LCIMConversationFragment", bundle, CoreAnim.none);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
