/*
 * Lists open online translation orders for a BaseFragment and lets the translator claim one.
 * onCreateView wires a pull-to-refresh layout and a load-more RecyclerView to one shared
 * itemDataList, then loads the first page. onRefresh reloads from index 0 and replaces the list,
 * while onLoadMore appends from the current size. A tap stores the position and shows a confirm
 * dialog. Its OK button starts a chain of steps: the order's status is checked, then the order is
 * marked taken, the customer is notified by push, the item is removed, the timing is saved, and
 * the chat conversation is joined and opened. Every callback reads and changes the same
 * itemDataList that the adapter displays.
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
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.OnlineOrderListAdapter;
import com.rallavo.emim.adapter.ServerOrderItem;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;
import com.rallavo.emim.view.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.util.CommonUtil;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnlineTranslate implements IRequireTranslateFragment,
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, CommonDialog.OnClickListener,
        LoadMoreRecyclerView.LoadMoreListener{

    protected LoadMoreRecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     * Posted runnables run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The owning fragment supplies the Context, the FragmentManager for the dialog, and
     * startFragment for navigation.
     */
    private BaseFragment baseFragment;
    /**
     * This is the list the adapter is built with and that every update call passes back. Refresh,
     * load-more and a claimed order all change it in place.
     */
    private List<ServerOrderItem> itemDataList;
    private OnlineOrderListAdapter recyclerViewAdapter;
    /**
     * Set by onItemClick and read by onClick when OK is pressed, to pick the order being claimed.
     */
    private int selectedPosition;
    private CustomGridView tabItems;

    public OnlineTranslate(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
    public void onCreateView(Context context, View view) {
        refreshLayout = ViewUtils.findView(view, R.id.fragment_conversation_srl_pullrefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(200);// 手指滑动下拉多少像素后开始触发刷新（即触发onRefresh()方法）
        refreshLayout.setProgressViewEndTarget(false, 300);// 设置刷新动画效果的结束位置，设置后进度条显示的比较明显
        recyclerView = ViewUtils.findView(view, R.id.fragment_conversation_srl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseFragment.getContext()));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(baseFragment.getContext(), LinearLayoutManager.VERTICAL));

        //实例化对象数据集合
        itemDataList = new ArrayList<>();

        recyclerViewAdapter = new OnlineOrderListAdapter(baseFragment.getContext(), itemDataList);
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);

        // With auto load-more enabled, the RecyclerView calls onLoadMore on this object, which
        // appends the next page.
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAutoLoadMoreEnable(true);

        tabItems = ViewUtils.findView(view, R.id.tab_items);
        // The first page is fetched right away, so the list fills without a pull gesture.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Log.d("Require","&&&&&&&&&& thread id is : " + Thread.currentThread().getId());
        // The spinner is hidden at once, not when the reply arrives, so a pull gives no progress
        // indicator while the request runs.
        refreshLayout.setRefreshing(false);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("index", String.valueOf(0)));
        // The refresh reloads as many rows as are already shown, so paging progress survives it.
        // With 23 items it asks for index 0 and pageSize 23; with an empty list it asks for 10.
        params.add(new BasicNameValuePair("pageSize", String.valueOf(itemDataList.size() > 0 ? itemDataList.size() : 10)));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), false,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            // Exceptions from the POST are swallowed and turn into a null result,
                            // which the else branch below treats as an empty list.
                            result = HttpRequestUtil.doPost(Var.GET_REQUEST_ONLINE_ORDER_LIST_UIL,param);
                        } catch (Exception e) {

                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        // An HttpResult that is not OK falls through both branches, and the
                        // current list stays untouched.
                        if (result != null){
                            if (result.isOK()) {
                                JSONArray orderList = JSON.parseObject(result.getResult()).getJSONArray("data");
                                if (orderList == null) orderList = new JSONArray();
                                // An empty page, or a reply without "data", still shows this
                                // toast. The clear below then empties the list.
                                if(orderList.size() == 0){
                                    Toast.makeText(baseFragment.getContext(),"没有更多订单了",Toast.LENGTH_LONG).show();
                                }
                                // The list is cleared before it is refilled, so the refresh
                                // replaces the data instead of adding to it.
                                itemDataList.clear();
                                for (Object object : orderList) {
                                    // Each array element is cast to JSONObject. An element of
                                    // another type throws ClassCastException.
                                    itemDataList.add(new ServerOrderItem().setData((JSONObject) object));
                                }
                                recyclerViewAdapter.update(itemDataList);
                                recyclerView.notifyFinish();
                            }
                        }else {
                            itemDataList.clear();
                            recyclerViewAdapter.update(itemDataList);
                            recyclerView.notifyFinish();
                        }
                    }
                }).execute(params);

    }




    /**
     * 列表项点击处理事件
     * @param view 点击的View
     * @param position 位置
     */
    @Override
    public void onItemClick(final View view, final int position) {
        // Only the index is kept. The dialog reports its OK and cancel buttons back to this
        // object's onClick.
        selectedPosition = position;
        new CommonDialog().setDialogTitle("抢单提示").setDialogContent("确定有足够的时间接单吗？")
                .setDialogOkListener(this).setDialogCancelListener(this)
                .show(baseFragment.getFragmentManager(),"common_dialog");
    }

    //对话框点击事件
    @Override
    public void onClick(View v) {
        // Only the OK button starts the claim; cancel and any other view id do nothing.
        switch (v.getId()) {
            case R.id.dialog_ok:
                // The entry itself is kept as well as its fields, so later callbacks can use and
                // remove this exact entry even after refresh or load-more change the list.
                final ServerOrderItem item = itemDataList.get(selectedPosition);
                final String orderId = itemDataList.get(selectedPosition).getData().getString("oid");//订单id;
                final String userName = itemDataList.get(selectedPosition).getData().getString("userName");
                // chatTime stays a string here and is parsed as minutes once the claim succeeds.
                final String chatTime = itemDataList.get(selectedPosition).getData().getString("chatTime");
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("oid",orderId));
                // The first request fetches the order's current detail by "oid", to see whether
                // someone else has already taken it.
                new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), null,
                        new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                            @Override
                            public HttpResult executeTask(List<NameValuePair>... params) {

                                List<NameValuePair> param = params[0];
                                HttpResult result = null;
                                try {
                                    result = HttpRequestUtil.doPost(Var.GET_ORDER_DETAIL_TRANSLATION_URL, param);
                                } catch (Exception e) {

                                }
                                return result;
                            }

                            @Override
                            public void handleResult(HttpResult result) {
                                if (result != null) {
                                    if (result.isOK()) {
                                        final JSONObject jsonObject = JSON.parseObject(result.getResult());
                                        if (jsonObject != null) {
                                            try {
                                                // fastjson's getIntValue gives 0 for a missing
                                                // "status", so an order detail without a status
                                                // counts as free. A missing "data" object throws a
                                                // NullPointerException, which is caught below.
                                                int status = jsonObject.getJSONObject("data").getIntValue("status");
                                                if(status == 1){//判断订单状态
                                                    //订单已被抢
                                                    Toast.makeText(baseFragment.getContext(),"订单已被抢",Toast.LENGTH_SHORT).show();
                                                }else{
                                                    // The status update sends "orderId", not "oid", as
                                                    // its form key.
                                                    List<NameValuePair> setStatus = new ArrayList<>();
                                                    setStatus.add(new BasicNameValuePair("orderId",orderId));
                                                    setStatus.add(new BasicNameValuePair("status","1"));//设置状态为1
                                                    new MyAsyncTaskGen<List<NameValuePair>,HttpResult>(baseFragment.getContext(), null,
                                                            new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                                                                @Override
                                                                public HttpResult executeTask(List<NameValuePair>... params) {
                                                                    List<NameValuePair> param = params[0];
                                                                    HttpResult result = null;
                                                                    try {
                                                                        // This is the second request: it writes status 1 for
                                                                        // the order. Every later step depends on its reply.
                                                                        result = HttpRequestUtil.doPost(Var.UPDATE_ORDER_STATUS_CASH_URL,param);
                                                                    } catch (Exception e) {

                                                                    }
                                                                    return result;
                                                                }

                                                                @Override
                                                                public void handleResult(HttpResult result) {
                                                                    if (result != null){
                                                                        if (result.isOK()){
                                                                            JSONObject jsonObject = JSON.parseObject(result.getResult());
                                                                            // Only a reply body whose "status" is 0 counts as a
                                                                            // successful claim. Any other value ends the chain
                                                                            // silently.
                                                                            if(jsonObject.getInteger("status") == 0){
                                                                                // The push payload holds an "alert" map with a title
                                                                                // and body, the order id under "ChatOrderId", and
                                                                                // the conversation id. The conversation id is also
                                                                                // read back from this map when the client looks up
                                                                                // the conversation.
                                                                                Map<String,Object> data = new HashMap<>();
                                                                                Map<String,String> alertData = new HashMap<>();
                                                                                alertData.put("title","Order Received");
                                                                                alertData.put("body","译员已接单");
                                                                                data.put("alert",alertData);
                                                                                data.put("ChatOrderId",orderId);
                                                                                // The confirmed entry supplies the conversation and
                                                                                // the customer, even if the list has changed since.
                                                                                data.put("conversationId",item.getData().getString("conversationId"));
                                                                                LeanCloudPush.push(item.getData().getString("userName"),data);
                                                                                // The confirmed entry is removed, if the list still
                                                                                // holds it.
                                                                                itemDataList.remove(item);
                                                                                // The adapter update is posted through mHandler, so
                                                                                // it runs on the thread the Handler was created on.
                                                                                mHandler.post(new Runnable(){

                                                                                    @Override
                                                                                    public void run() {
                                                                                        refreshLayout.setRefreshing(false);
                                                                                        recyclerViewAdapter.update(itemDataList);
                                                                                    }
                                                                                });
                                                                                // Two session values are stored, both keyed by order
                                                                                // id: the start time in epoch milliseconds and the
                                                                                // allowed duration in milliseconds. A chatTime of
                                                                                // "30" gives 30 * 1000 * 60 = 1,800,000. A
                                                                                // non-numeric chatTime throws NumberFormatException
                                                                                // at this point.
                                                                                CommonUtil.saveSession(baseFragment.getContext(),orderId+"_startTime",System.currentTimeMillis());
                                                                                CommonUtil.saveSession(baseFragment.getContext(),orderId+"_totalTime",Long.parseLong(chatTime) * 1000 * 60);

                                                                                try{
                                                                                    // A null client or a missing conversation throws a
                                                                                    // NullPointerException, which the catch below
                                                                                    // absorbs. In that case the order is already claimed
                                                                                    // and the push already sent, but the chat screen
                                                                                    // never opens.
                                                                                    final AVIMConversation conversation = LCChatKit.getInstance().getClient().getConversation((String)data.get("conversationId"));
                                                                                    if(null != conversation){
                                                                                        // The bundle, the tip message and the navigation are
                                                                                        // set up only after a successful join. A failed join
                                                                                        // leaves the translator on this list.
                                                                                        conversation.join(new AVIMConversationCallback() {
                                                                                            @Override
                                                                                            public void done(AVIMException e) {
                                                                                                if(null == e){

                                                                                                    // These are the arguments the conversation fragment
                                                                                                    // is started with: the order id, status "1", the
                                                                                                    // customer name and the conversation id.
                                                                                                    Bundle bundle = new Bundle();
                                                                                                    bundle.putString("oid",orderId);
                                                                                                    bundle.putString("status","1");
                                                                                                    bundle.putString("userName",userName);
                                                                                                    bundle.putString(LCIMConstants.CONVERSATION_ID, conversation.getConversationId());


                                                                                                    // The tip message is a text message whose body is a
                                                                                                    // JSON string holding "message" and the order id.
                                                                                                    // The send result is ignored.
                                                                                                    final AVIMTextMessage tipMessage = new AVIMTextMessage();
                                                                                                    JSONObject msg = new JSONObject();
                                                                                                    msg.put("message","request order");
                                                                                                    msg.put("oid",orderId);
                                                                                                    tipMessage.setText(msg.toString());

                                                                                                    conversation.sendMessage(tipMessage, new AVIMConversationCallback() {
                                                                                                        @Override
                                                                                                        public void done(AVIMException e) {

                                                                                                        }
                                                                                                    });

                                                                                                    // Navigation starts right after the send is queued
                                                                                                    // and does not wait for its callback.
                                                                                                    baseFragment.startFragment("LCIMConversationFragment",bundle, CoreAnim.none);
                                                                                                }
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                } catch (NullPointerException e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            }).execute(setStatus);//设置为译员已接单

                                                }
                                            } catch (NullPointerException e) {
                                                // This catches the NullPointerException from reading
                                                // the status of a detail reply with no "data"
                                                // object. The claim is then dropped without a
                                                // message to the user.
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                }
                            }
                        }).execute(params);
                break;

        }
    }

    @Override
    public void onLoadMore() {
        // The loading flag is cleared by every reply, so a failed load does not stop the next.
        recyclerView.setLoadingMore(true);
        List<NameValuePair> params = new ArrayList<>();
        // The next page starts at the current item count. With 20 items loaded it asks for index
        // 20. No pageSize is sent here, so the page length is left to the server.
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), "正在加载数据",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            // This uses the same list endpoint as onRefresh, and exceptions again
                            // become a null result.
                            result = HttpRequestUtil.doPost(Var.GET_REQUEST_ONLINE_ORDER_LIST_UIL,param);
                        } catch (Exception e) {

                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        recyclerView.setLoadingMore(false);
                        if (result != null){
                            if (result.isOK()) {
                                JSONArray orderList = JSON.parseObject(result.getResult()).getJSONArray("data");
                                if (orderList == null) orderList = new JSONArray();
                                if(orderList.size() == 0){
                                    Toast.makeText(baseFragment.getContext(),"没有更多订单了",Toast.LENGTH_LONG).show();
                                }
                                // Rows are appended in reply order after the existing ones, with
                                // no check for duplicates.
                                for (Object object : orderList) {
                                    itemDataList.add(new ServerOrderItem().setData((JSONObject) object));
                                }
                                recyclerView.setLoadingMore(false);
                                recyclerViewAdapter.update(itemDataList);
                                // The load is reported as finished to the RecyclerView whether or
                                // not the page held any rows.
                                recyclerView.notifyMoreFinish(true);
                            }
                        }else {
                            // A failed request (null result) empties itemDataList and the view.
                            itemDataList.clear();
                            recyclerViewAdapter.update(itemDataList);
                            recyclerView.notifyMoreFinish(true);
                        }
                    }
                }).execute(params);

    }
}
