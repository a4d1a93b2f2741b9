/*
 * Shows the open online orders a translator can take, fetched page by page from the server, and
 * lets the translator accept one. onCreateView builds the pull-to-refresh list and a two-tab grid,
 * then calls onRefresh. onRefresh posts the current row count as the page index and appends the
 * returned orders to itemDataList, the same list the adapter holds. Tapping a row stores its
 * position and opens a confirm dialog. When OK is pressed, onClick posts the status change; on
 * success it pushes a notice to the customer, removes the row, joins the order's conversation,
 * sends a greeting and opens the chat.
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
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.OnlineOrderListAdapter;
import com.rallavo.emim.adapter.ServerOrderItem;
import com.rallavo.emim.adapter.TabItemsAdapter;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;
import com.valnotra.lxclouddict.util.CommonUtil;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Listens for four sources: taps on the tab grid, the swipe gesture, row taps from the adapter,
 * and both dialog buttons.
 */
public class RequireOnlineOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnItemClickListener ,CommonDialog.OnClickListener{

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private OnlineOrderListAdapter recyclerViewAdapter;
    private CustomGridView tabItems;
    /**
     * Request results reach the adapter through this handler, which is bound to the looper of the
     * thread that creates the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Backing list for the adapter and the source of the paging index; onRefresh appends rows and
     * a confirmed order removes its row.
     */
    private List<ServerOrderItem> itemDataList;
    /**
     * Row position saved by the row tap and read back when the dialog's OK button fires.
     */
    private int selectedPosition;
    private String selectedOrderId;
    private int index = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("Require", "&&&&&&&&&&********* thread id is : " + Thread.currentThread().getId());
        View view = inflater.inflate(R.layout.lcim_conversation_list_fragment, container, false);
        ((MainActivity) getActivity()).setFragmentTitle("抢单");
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(view, R.id.fragment_conversation_srl_pullrefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(200);// 手指滑动距离执行同步
        refreshLayout.setProgressViewEndTarget(false, 300);// 系统会在这个距离处显示刷新进度条

        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.fragment_conversation_srl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        itemDataList = new ArrayList<>();
        recyclerViewAdapter = new OnlineOrderListAdapter(getContext(), itemDataList);
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("求翻译");
        tabTitles.add("在线陪翻");
        TabItemsAdapter tabItemsAdapter = new TabItemsAdapter(getContext(), tabTitles);
        // Marks the second tab, this screen, as selected; tapping the first tab switches screens
        // in onItemClick.
        tabItemsAdapter.setSelectedPosition(1);
        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        tabItems.setNumColumns(tabTitles.size());
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);
        // Loads the first page; the list was just created, so the request sends index "0".
        onRefresh();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only position 0 is handled, so tapping the already selected tab 1 does nothing.
        switch (position) {
            case 0:
                startFragment("RequireOrderListFragment", null, CoreAnim.none);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it fetches more rows and restores the title, which
        // another screen may have changed.
        if (!hidden) {
            onRefresh();
            ((MainActivity) getActivity()).setFragmentTitle("抢单");
        }
    }

    @Override
    public void onRefresh() {
        Log.d("Require", "&&&&&&&&&& thread id is : " + Thread.currentThread().getId());
        // The spinner is hidden at once, before the request runs, not when it returns.
        refreshLayout.setRefreshing(false);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The index is the number of rows already held: with 10 rows loaded the request sends
        // "10", and the rows in the reply are added after the existing ones rather than replacing
        // them.
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));
        Handler handler = null;
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), handler, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // Any exception from the POST is dropped and becomes a null result, which
                    // handleResult answers by clearing the list.
                    result = HttpRequestUtil.doPost(Var.GET_REQUEST_ONLINE_ORDER_LIST_UIL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    // A non-null result that is not OK changes nothing, neither the list nor the
                    // view.
                    if (result.isOK()) {
                       JSONArray orderList = JSON.parseObject(result.getResult()).getJSONArray("data");
                        if (orderList == null) orderList = new JSONArray();
                        // An empty page, or a reply without "data", means there are no more
                        // orders. The adapter update below still runs.
                        if (orderList.size() == 0) {
                            Toast.makeText(getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                        }
                        for(Object object : orderList){
                            // Each JSON object becomes a ServerOrderItem; an element that is not a
                            // JSONObject makes the cast throw.
                            itemDataList.add(new ServerOrderItem().setData((JSONObject)object));

                        }
                        // The adapter is refreshed through mHandler once, after every row of the
                        // page has been added.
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
                    // A null result empties the list and the view, so the next refresh asks
                    // again from index "0".
                    itemDataList.clear();
                    index = 0;
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }).execute(params);
    }

    /**
     * Only stores the position and opens the dialog; the order is read later in onClick, so
     * selectedPosition must still point at the same row when OK is pressed.
     */
    public void onItemClick(View view, int position) {
        selectedPosition = position;
        // This fragment listens to both buttons, so the cancel button also reaches onClick, where
        // it matches no case and does nothing.
        new CommonDialog().setDialogTitle("抢单提示")
                .setDialogContent("确定有足够的时间接单吗？")
                .setDialogOkListener(this)
                .setDialogCancelListener(this)
                .show(getFragmentManager(), "common_dialog");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_ok:
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The row object and its oid and userName are captured as finals so the
                // asynchronous callbacks below can use them after the tap.
                final ServerOrderItem item = itemDataList.get(selectedPosition);
                final String orderId = itemDataList.get(selectedPosition).getData().getString("oid");
                final String userName = itemDataList.get(selectedPosition).getData().getString("userName");
                String chatTime = itemDataList.get(selectedPosition).getData().getString("chatTime");
                params.add(new BasicNameValuePair("orderId", orderId));
                // Status "1" is sent with the order id, and the same value is passed to the chat
                // screen once the order is accepted.
                params.add(new BasicNameValuePair("status", "1"));
                Handler handler = null;
                new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), handler, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.UPDATE_ORDER_STATUS_CASH_URL, param);
                        } catch (Exception e) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        // Acceptance needs a non-null, OK result whose JSON body carries status 0;
                        // any other reply leaves the list and the chat untouched.
                        if (result != null && result.isOK() &&  JSON.parseObject(result.getResult()).getInteger("status") == 0) {
                            Map<String, Object> data = new HashMap<>();
                            Map<String, String> alertData = new HashMap<>();
                            alertData.put("title", "Order Received");
                            alertData.put("body", "译员已接单");
                            data.put("alert", alertData);
                            // The push payload holds a title/body alert map, the order id under
                            // ChatOrderId, and the conversation id.
                            data.put("ChatOrderId", orderId);
                            // The confirmed row supplies the conversation and the customer, even
                            // if the list has changed since.
                            data.put("conversationId", item.getData().getString("conversationId"));
                            LeanCloudPush.push(item.getData().getString("userName"),data);
                            // The confirmed row is removed, if the list still holds it.
                            itemDataList.remove(item);
                            // Only update is called here, while onRefresh also calls
                            // notifyDataSetChanged after update.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                    recyclerViewAdapter.update(itemDataList);
                                }
                            });
                            try {
                                LCChatKit client = LCChatKit.getInstance();
                                AVIMClient imClient = client.getClient();
                                // The conversation is looked up by the id placed in the push data,
                                // so the push and the chat refer to the same conversation.
                                final AVIMConversation lcimConversation = imClient.getConversation((String) data.get("conversationId"));
                                if (lcimConversation != null) {
                                    // The greeting and the navigation run only inside the join
                                    // callback, and only when join reports no error.
                                    lcimConversation.join(new AVIMConversationCallback() {
                                        @Override
                                        public void done(AVIMException e) {
                                            if (e == null) {
                                                AVIMTextMessage textMessage = new AVIMTextMessage();
                                                // The translator's name is read from the user_info
                                                // JSON that CommonUtil stores.
                                                JSONObject jsonObject = JSON.parseObject(CommonUtil.getUserInfo(getContext(), "user_info"));
                                                textMessage.setText("你好！译员" + jsonObject.getString("name") + "已接单。请问有什么可以帮助到您？");
                                                // Send errors are ignored, and the chat screen opens
                                                // right after the send call without waiting for this
                                                // callback.
                                                lcimConversation.sendMessage(textMessage, new AVIMConversationCallback() {
                                                    @Override
                                                    public void done(AVIMException e) {

                                                    }
                                                });
                                                // The chat screen receives the order id, status "1",
                                                // the customer's userName and the conversation id.
                                                Bundle bundle = new Bundle();
                                                bundle.putString("oid",orderId);
                                                bundle.putString("status","1");
                                                bundle.putString("userName",userName);
                                                bundle.putString(LCIMConstants.CONVERSATION_ID, lcimConversation.getConversationId());
                                                startFragment("LCIMConversationFragment", bundle, CoreAnim.none);
                                            }
                                        }
                                    });
                                }
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute(params);
                break;

        }
    }
}
