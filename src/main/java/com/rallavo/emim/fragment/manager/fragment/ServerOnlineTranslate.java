/*
 * Runs the online-interpreting order list on behalf of a host BaseFragment, which supplies the
 * context and activity and performs navigation. onCreateView must be called first with an inflated
 * view; it wires the pull-to-refresh layout and the load-more list and makes the first load.
 * Pull-to-refresh fetches from index 0 with a page size equal to the rows already shown, or 10
 * when empty, and replaces the list. Load-more fetches from the current row count and appends.
 * Tapping a row opens the chat conversation for that order, passing its order id, status and user
 * name.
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

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.OnlineOrderListAdapter;
import com.rallavo.emim.adapter.ServerOrderItem;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;
import com.rallavo.emim.view.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *  对话历史列表界面
 */
public class ServerOnlineTranslate implements IRequireTranslateFragment, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, LoadMoreRecyclerView.LoadMoreListener {
    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreRecyclerView recyclerView;
    /**
     * Shared with recyclerViewAdapter: onRefresh replaces its contents, onLoadMore appends to it,
     * and a null result from either empties it.
     */
    private List<ServerOrderItem> itemDataList;
    private OnlineOrderListAdapter recyclerViewAdapter;
    private CustomGridView tabItems;
    private Handler mHandler = new Handler();
    /**
     * Every context, activity and startFragment call goes through this host, so it must stay
     * attached while requests are pending.
     */
    private BaseFragment baseFragment;
    public ServerOnlineTranslate(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * Looks up the same view ids as the request-translation list, but the list view must be a
     * LoadMoreRecyclerView or the cast throws ClassCastException.
     */
    @Override
    public void onCreateView(Context context, View view) {

        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(view, R.id.fragment_conversation_srl_pullrefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setProgressViewEndTarget(false, 300);

        recyclerView = (LoadMoreRecyclerView) ViewUtils.findView(view, R.id.fragment_conversation_srl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseFragment.getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(baseFragment.getContext(), LinearLayoutManager.VERTICAL));

        itemDataList = new ArrayList<>();
        recyclerViewAdapter = new OnlineOrderListAdapter(baseFragment.getContext(), itemDataList).setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemClickListener(this);

        recyclerView.setAdapter(recyclerViewAdapter);

        // Registers this object as the load-more listener and turns automatic load-more on.
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAutoLoadMoreEnable(true);

        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        // The first load runs with the list still empty, so it asks for index 0 and page size 10.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d("Require", "&&&&&&&&&& thread id is : " + Thread.currentThread().getId());
        refreshLayout.setRefreshing(false);
        final List<NameValuePair> params = new ArrayList<>();
        // Reloads everything shown so far in one request: after two load-mores with 25 rows held
        // it sends index=0 and pageSize=25, so a refresh keeps as many rows as before.
        params.add(new BasicNameValuePair("index", String.valueOf(0)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(itemDataList.size() > 0 ? itemDataList.size() :10)));
        new MyAsyncTaskGen<>(baseFragment.getActivity(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.GET_ONLINE_SERVER_ORDER_LIST, param);
                } catch (Exception e) {
                }
                return result;
            }
            @Override
            public void handleResult(HttpResult httpResult) {
                if (httpResult != null) {
                    if (httpResult.isOK()) {
                        // A null "data" becomes an empty array, so an empty reply shows the toast
                        // and then leaves the list empty.
                        com.alibaba.fastjson.JSONArray orderList = JSON.parseObject(httpResult.getResult()).getJSONArray("data");
                        if (orderList == null) orderList = new com.alibaba.fastjson.JSONArray();
                        if (orderList.size() == 0) {
                            Toast.makeText(baseFragment.getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                        }
                        // Clearing first makes refresh replace the rows instead of appending them.
                        itemDataList.clear();
                        for (Object object : orderList) {
                            JSONObject itemData = (JSONObject) object;
                            // chatTime is multiplied by 1000, so "90" becomes 90000; a missing
                            // value counts as 0, and a non-numeric one throws
                            // NumberFormatException.
                            itemDataList.add(new ServerOrderItem()
                                    .setData(itemData)
                                    .setTimer(1000 * Long.parseLong(itemData.getString("chatTime") == null ? "0" : itemData.getString("chatTime"))));
                        }
                        refreshLayout.setRefreshing(false);
                        recyclerViewAdapter.update(itemDataList);
                        recyclerView.notifyFinish();
                    }
                } else {
                    // A null result means the request threw; the list is emptied and the view is
                    // told the load has finished.
                    itemDataList.clear();
                    recyclerViewAdapter.update(itemDataList);
                    recyclerView.notifyFinish();
                }
            }
        }).execute(params);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the empty case is guarded; position must still be within the list.
        if (itemDataList.size() != 0) {
            final String conversationId = itemDataList.get(position).getData().getString("conversationId");
            final String orderId = itemDataList.get(position).getData().getString("oid");
            final String status = itemDataList.get(position).getData().getString("status");
            final String userName = itemDataList.get(position).getData().getString("userName");
            AVIMConversation conversation = null;
            try {
                // A null conversation means no navigation, and any NullPointerException during the
                // lookup is printed and the tap is dropped.
                conversation = LCChatKit.getInstance().getClient().getConversation(conversationId);
                if (conversation != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("oid", orderId);
                    bundle.putString("status", status);
                    bundle.putString("userName", userName);
                    // The id is taken from the conversation object and stored under the chat kit's
                    // own key, beside the order fields read from the row.
                    bundle.putString(LCIMConstants.CONVERSATION_ID, conversation.getConversationId());
                    baseFragment.startFragment("LCIMConversationFragment", bundle, CoreAnim.none);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onLoadMore() {
     // 正在加载 禁止启动加载事件
        recyclerView.setLoadingMore(true);
        // 处理加载数据的逻辑
        final List<NameValuePair> params = new ArrayList<>();
        // Offset is the rows already held, so 20 rows sends index=20; unlike onRefresh, no
        // pageSize is sent.
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));
        new MyAsyncTaskGen<>(baseFragment.getActivity(), "正在加载数据", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.GET_ONLINE_SERVER_ORDER_LIST, param);
                } catch (Exception e) {
                }
                return result;
            }
            @Override
            public void handleResult(HttpResult httpResult) {
                // Clearing the flag before anything else means every outcome, including failures
                // and non-OK results, allows the next load-more.
                recyclerView.setLoadingMore(false);
                if (httpResult != null) {
                    if (httpResult.isOK()) {
                        com.alibaba.fastjson.JSONArray orderList = JSON.parseObject(httpResult.getResult()).getJSONArray("data");
                        // A null or empty page only shows the toast; the rows stay and
                        // notifyMoreFinish is not called.
                        if (orderList == null || orderList.size() == 0) {
                            Toast.makeText(baseFragment.getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                            recyclerView.setLoadingMore(false);
                        } else {
                            for (Object object : orderList) {
                                JSONObject itemData = (JSONObject) object;
                                itemDataList.add(new ServerOrderItem()
                                        .setData(itemData)
                                        .setTimer(1000 * Long.parseLong(itemData.getString("chatTime") == null ? "0" : itemData.getString("chatTime"))));
                            }
                            recyclerViewAdapter.update(itemDataList);
                            // 隐藏正在加载并恢复上拉加载事件
                            recyclerView.notifyMoreFinish(true);
                            recyclerView.setLoadingMore(false);
                        }

                    }
                } else {
                    // A failed load-more empties the whole list, not only the page it was
                    // fetching.
                    itemDataList.clear();
                    recyclerViewAdapter.update(itemDataList);
                    recyclerView.notifyMoreFinish(true);
                }
            }
        }).execute(params);
    }

}
