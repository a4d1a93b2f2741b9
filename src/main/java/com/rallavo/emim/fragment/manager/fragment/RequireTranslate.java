/*
 * Holds the order-list logic as a helper driven by a BaseFragment rather than as a fragment
 * itself. The owner calls onCreateView with an inflated view, and this class wires up the
 * pull-to-refresh layout, a load-more RecyclerView and the adapter. A pull reloads from index 0
 * with a page size equal to the current row count, or 10 when the list is empty, and replaces the
 * list. onLoadMore requests from the current count and appends. A row tap fetches the order's
 * details and either shows a toast for status 1 or opens one of two fragments through the owner.
 * All three requests read and write the shared itemDataList.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.RecyclerViewAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.util.order.OrderItemData;
import com.rallavo.emim.view.CustomGridView;
import com.rallavo.emim.view.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.util.CommonUtil;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pull-to-refresh, row-tap and load-more callbacks from the views it wires up in
 * onCreateView.
 */
public class RequireTranslate implements IRequireTranslateFragment,
        SwipeRefreshLayout.OnRefreshListener,OnItemClickListener,LoadMoreRecyclerView.LoadMoreListener {

    private Handler mHandler = new Handler();

    /**
     * Set in onCreateView; onRefresh touches it first, so onCreateView must run before any
     * refresh.
     */
    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreRecyclerView recyclerView;

    private CustomGridView tabItems;
    private RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Shared by refresh, load-more and row taps: its size sets the load-more offset and the
     * refresh page size, and row positions index into it.
     */
    private List<OrderItemData> itemDataList;
    /**
     * Supplies the context for views, toasts and tasks, and performs navigation through
     * startFragment; Fragment.getContext returns null while the fragment is detached.
     */
    private BaseFragment baseFragment;

    /**
     * Only stores the owner; the views and the list do not exist until onCreateView runs.
     */
    public RequireTranslate(BaseFragment baseFragment){
        this.baseFragment = baseFragment;
    }


    /**
     * The given view must contain the refresh layout, the recycler view and the tab grid ids
     * looked up below.
     */
    @Override
    public void onCreateView(Context context, View view) {

        refreshLayout = ViewUtils.findView(view, R.id.fragment_conversation_srl_pullrefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(200);// 手指滑动下拉的距离
        refreshLayout.setProgressViewEndTarget(false, 300);// 设置圆圈的结束的位置

        recyclerView = ViewUtils.findView(view, R.id.fragment_conversation_srl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseFragment.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(baseFragment.getContext(),LinearLayoutManager.VERTICAL));

        itemDataList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(baseFragment.getContext(), itemDataList);
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Registering this object lets LoadMoreRecyclerView call onLoadMore, and
        // setAutoLoadMoreEnable(true) turns that automatic path on.
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAutoLoadMoreEnable(true);

        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);

        // The first load runs once the list and adapter exist; with the list still empty it
        // requests index 0 and page size 10.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d("Require", "&&&&&&&&&& thread id is : " + Thread.currentThread().getId());
        refreshLayout.setRefreshing(false);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A refresh always asks from the start of the list.
        params.add(new BasicNameValuePair("index", String.valueOf(0)));
        // The page size keeps as many rows as are already shown: after paging to 25 rows a refresh
        // asks for 25, and with 0 rows it asks for 10.
        params.add(new BasicNameValuePair("pageSize", String.valueOf(itemDataList.size()>0?itemDataList.size():10)));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), null,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        // Any exception from the POST is swallowed and result stays null, which
                        // sends handleResult to the branch that empties the list.
                        try {
                            result = HttpRequestUtil.doPost(
                                    Var.GET_REQUEST_ORDER_LIST_UIL, param);
                        } catch (Exception e) {

                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null) {
                            // A non-OK result leaves the list unchanged and calls neither update
                            // nor notifyFinish.
                            if (result.isOK()) {

                                final JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                // Starts as an empty array, so a missing or non-array "data"
                                // leaves the loop with nothing to add.
                                JSONArray orderList = new JSONArray();
                                try {
                                    orderList = jsonObj.getJSONArray("data");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An empty page shows a long toast, and the clear below then
                                // leaves the view empty.
                                if (orderList.length() == 0) {
                                    Toast.makeText(baseFragment.getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                                }
                                // Clearing after the reply is parsed and before the loop makes a
                                // refresh replace the rows rather than append to them.
                                itemDataList.clear();
                                for (int i = 0; i < orderList.length(); i++) {
                                    JSONObject object = null;
                                    try {
                                        object = (JSONObject) orderList.get(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A row missing any of the six keys throws at that getString
                                    // and is skipped; later rows are still added.
                                    try {
                                        String orderId = object.getString("oid");
                                        String transType = object.getString("transType");
                                        String beginDate = object.getString("beginDate");
                                        String userName = object.getString("userName");
                                        String translatorFee = object.getString("translatorFee");
                                        String conversationId = object.getString("conversationId");

                                        itemDataList.add(new OrderItemData().setPrice(translatorFee).setTime(beginDate)
                                                .setTranslator(userName).setType(transType)
                                                .setConversationId(conversationId).setOrderId(orderId));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The same list instance goes back to the adapter, and then the
                                // recycler view is told the refresh has finished.
                                recyclerViewAdapter.update(itemDataList);
                                recyclerView.notifyFinish();



                            }

                        } else {
                            // The data and the view are cleared, so the next onLoadMore
                            // starts at index 0.
                            itemDataList.clear();
                            recyclerViewAdapter.update(itemDataList);
                            recyclerView.notifyFinish();
                        }
                    }
                }).execute(params);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row position indexes itemDataList directly, so the adapter's order must match this
        // list.
        final OrderItemData orderItemData = itemDataList.get(position);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("oid", orderItemData.getOrderId()));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), null,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(
                                    Var.GET_ORDER_DETAIL_TRANSLATION_URL, param);
                        } catch (Exception e) {

                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null) {
                            if (result.isOK()) {
                                JSONObject jsonObject = CommonUtil.parseToJSONObj(result.getResult());
                                if (jsonObject != null) {
                                    try {
                                        JSONObject object = jsonObject.getJSONObject("data");
                                        Bundle bundle = new Bundle();
                                        // The order id comes from the tapped row; the other values
                                        // come from the reply's "data" object.
                                        bundle.putString("orderId", orderItemData.getOrderId());
                                        bundle.putString("translation", object.getString("transText"));
                                        bundle.putString("money", object.getString("translatorFee"));
                                        bundle.putString("payMoney", object.getString("payMoney"));
                                        bundle.putString("TagLanguage", object.getString("TagLanguage"));
                                        bundle.putString("translateFileName", object.getString("translateFileName"));
                                        bundle.putInt("orderStatus", object.getInt("status"));
                                        bundle.putString("fileName", object.getString("fileName"));
                                        bundle.putString("transType", object.getString("transType"));
                                        bundle.putString("remarks", object.getString("remarks"));
                                        bundle.putString("userName", object.getString("userName"));
                                        // voiceLength is read as well, so a reply without it
                                        // throws JSONException and nothing opens.
                                        bundle.putString("voiceLength",object.getString("voiceLength"));
                                        // Status 1 shows only a short toast and opens nothing; any
                                        // other status goes on to open a fragment.
                                        if (object.getInt("status") == 1){
                                            Toast.makeText(baseFragment.getContext(),"订单已被抢",Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Only an exact, case-sensitive "VOICE" opens
                                            // TranslationRecord; any other transType opens
                                            // OrderFragment.
                                            if ("VOICE".equals(object.getString("transType"))) {
                                                baseFragment.startFragment("TranslationRecord", bundle, CoreAnim.none);
                                            } else {
                                                baseFragment.startFragment("OrderFragment", bundle, CoreAnim.none);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).execute(params);
    }

    @Override
    public void onLoadMore() {
        // Marks the list as loading before the request so the list does not trigger another load
        // while this one runs. Every reply clears the mark.
        recyclerView.setLoadingMore(true);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The offset is the row count and no pageSize is sent: with 10 rows shown the request
        // carries index=10, and the reply is appended after them.
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));

        // A message string is passed as the task's second argument, where refresh and row taps
        // pass null.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), "正在加载数据",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(
                                    Var.GET_REQUEST_ORDER_LIST_UIL, param);
                        } catch (Exception e) {

                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        // The loading flag is cleared first, so it is cleared on every path,
                        // including a null or non-OK result.
                        recyclerView.setLoadingMore(false);
                        if (result != null) {
                            if (result.isOK()) {

                                final JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                // Starts as an empty array, so a missing or non-array "data" adds
                                // no rows.
                                JSONArray orderList = new JSONArray();
                                try {
                                    orderList = jsonObj.getJSONArray("data");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An empty page shows a long toast; the rows already loaded stay,
                                // and the finish call below still runs.
                                if (orderList.length() == 0) {
                                    Toast.makeText(baseFragment.getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                                }
                                // Rows are appended after the existing ones without clearing,
                                // unlike refresh.
                                for (int i = 0; i < orderList.length(); i++) {
                                    JSONObject object = null;
                                    try {
                                        object = (JSONObject) orderList.get(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String orderId = object.getString("oid");
                                        String transType = object.getString("transType");
                                        String beginDate = object.getString("beginDate");
                                        String userName = object.getString("userName");
                                        String translatorFee = object.getString("translatorFee");
                                        String conversationId = object.getString("conversationId");

                                        itemDataList.add(new OrderItemData().setPrice(translatorFee).setTime(beginDate)
                                                .setTranslator(userName).setType(transType)
                                                .setConversationId(conversationId).setOrderId(orderId));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The grown list is handed to the adapter, and then
                                // notifyMoreFinish(true) is called on the recycler view.
                                recyclerViewAdapter.update(itemDataList);
                                recyclerView.notifyMoreFinish(true);
                                recyclerView.setLoadingMore(false);
                            }

                        } else {
                            // With no result the list and the view are emptied, so the next
                            // page request restarts at index 0.
                            itemDataList.clear();
                            recyclerViewAdapter.update(itemDataList);
                            recyclerView.notifyMoreFinish(true);
                        }
                    }
                }).execute(params);
    }
}
