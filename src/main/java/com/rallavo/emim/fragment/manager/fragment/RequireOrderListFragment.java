/*
 * Shows a pull-to-refresh list of orders from the server, with a two-tab grid above it.
 * onCreateView builds the list, adapter and tab grid and then calls onRefresh. onRefresh posts the
 * current row count as "index" and appends each returned order to itemDataList, the list that was
 * also handed to the adapter. Tapping tab 1 switches to another fragment by name. Tapping a row
 * fetches that order's details and opens one of two fragments with them in a Bundle. Each time the
 * fragment is shown again, it reloads and sets its title.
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

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.RecyclerViewAdapter;
import com.rallavo.emim.adapter.TabItemsAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.util.order.OrderItemData;
import com.rallavo.emim.view.CustomGridView;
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
 * Implements two click interfaces: AdapterView.OnItemClickListener for the tab grid and the
 * adapter package's OnItemClickListener for list rows, so the two onItemClick overloads below
 * serve different views.
 */
public class RequireOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,OnItemClickListener{

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleResult posts the adapter refresh through it.
     */
    private Handler mHandler = new Handler();

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    private CustomGridView tabItems;
    private RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Its size is the paging offset sent as "index", so it must only grow on success and be
     * emptied on failure for that offset to stay in step with the rows shown.
     */
    private List<OrderItemData> itemDataList;
    private int index = 10;

    public RequireOrderListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("Require", "&&&&&&&&&&********* thread id is : " + Thread.currentThread().getId());

        View view = inflater.inflate(R.layout.lcim_conversation_list_fragment, container, false);
        ((MainActivity) getActivity()).setFragmentTitle("抢单");

        refreshLayout = ViewUtils.findView(view, R.id.fragment_conversation_srl_pullrefresh);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(200);// 手指滑动下拉的距离
        refreshLayout.setProgressViewEndTarget(false, 300);// 设置圆圈的结束的位置

        recyclerView = ViewUtils.findView(view, R.id.fragment_conversation_srl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),LinearLayoutManager.VERTICAL));

        // Created before the adapter and before onRefresh runs, because onRefresh reads its size
        // and handleResult appends to it.
        itemDataList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), itemDataList);
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);

        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("求翻译");
        tabTitles.add("在线陪翻");
        TabItemsAdapter tabItemsAdapter = new TabItemsAdapter(getContext(), tabTitles);
        // Position 0 is marked selected, and onItemClick does nothing for position 0, so this
        // fragment stays the view for that tab.
        tabItemsAdapter.setSelectedPosition(0);
        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        // One column per title, so the two tabs sit side by side in a single row.
        tabItems.setNumColumns(tabTitles.size());
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(RequireOrderListFragment.this);

        // The first load runs only after refreshLayout, the adapter and itemDataList exist, since
        // onRefresh and its result handler use all three.
        onRefresh();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only position 1 is handled; a tap on position 0 (the current tab) or any other position
        // does nothing.
        switch (position) {
            case 1:
                startFragment("RequireOnlineOrderListFragment", null, CoreAnim.none);
                break;
        }

    }

    /**
     * On each show, the list is reloaded from its current size and the title is set again; hiding
     * does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            onRefresh();
            ((MainActivity) getActivity()).setFragmentTitle("抢单");
        }
    }


    @Override
    public void onRefresh() {
        Log.d("Require", "&&&&&&&&&& thread id is : " + Thread.currentThread().getId());
        // The pull spinner is turned off at once, so the request runs without it; the posted
        // runnable turns it off again after the rows arrive.
        refreshLayout.setRefreshing(false);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The offset is the row count, so the first call sends index=0, and with 10 rows loaded it
        // sends index=10 and the reply rows are appended after them.
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));

        // executeTask receives the params passed to execute, and its return value is handed to
        // handleResult.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), null,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        // Any exception from the POST is swallowed and result stays null, which
                        // sends handleResult down the branch that empties the list.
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
                            // A non-OK result changes neither the list nor the view.
                            if (result.isOK()) {

                                final JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                // Starts as an empty array, so if "data" is missing or not an
                                // array the loop runs zero times and the empty-page toast shows.
                                JSONArray orderList = new JSONArray();
                                try {
                                    orderList = jsonObj.getJSONArray("data");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An empty page only shows a long toast; the rows already loaded
                                // are kept.
                                if (orderList.length() == 0) {
                                    Toast.makeText(getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                                }
                                for (int i = 0; i < orderList.length(); i++) {
                                    JSONObject object = null;
                                    try {
                                        object = (JSONObject) orderList.get(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A row missing any of the six keys throws at that getString
                                    // and is skipped; the loop goes on with the next row.
                                    try {
                                        String orderId = object.getString("oid");
                                        String transType = object.getString("transType");
                                        String beginDate = object.getString("beginDate");
                                        String userName = object.getString("userName");
                                        String translatorFee = object.getString("translatorFee");
                                        String conversationId = object.getString("conversationId");

                                        // The setters chain, each returning the item;
                                        // translatorFee becomes the price, beginDate the time, and
                                        // userName the translator.
                                        itemDataList.add(new OrderItemData().setPrice(translatorFee).setTime(beginDate)
                                                .setTranslator(userName).setType(transType)
                                                .setConversationId(conversationId).setOrderId(orderId));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The adapter update and notify run through mHandler rather than
                                // inline in handleResult.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(false);
                                        // The same list instance is passed back to the adapter,
                                        // followed by a full notifyDataSetChanged.
                                        recyclerViewAdapter.update(itemDataList);
                                        recyclerViewAdapter.notifyDataSetChanged();

                                    }
                                });
                            }

                        } else {
                            // With no result the list is emptied, so the next refresh starts again
                            // at index 0. The adapter is told, so the old rows leave the screen.
                            itemDataList.clear();
                            index = 0;
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }).execute(params);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row position indexes itemDataList directly, so the adapter's row order must match
        // this list.
        final OrderItemData orderItemData = itemDataList.get(position);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only the order id is sent; every other field in the Bundle comes from the reply.
        params.add(new BasicNameValuePair("oid", orderItemData.getOrderId()));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), null,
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
                                        // The order id is taken from the tapped row, not from the
                                        // reply.
                                        bundle.putString("orderId", orderItemData.getOrderId());
                                        bundle.putString("translation", object.getString("transText"));
                                        bundle.putString("money", object.getString("translatorFee"));
                                        bundle.putString("payMoney", object.getString("payMoney"));
                                        bundle.putString("TagLanguage", object.getString("TagLanguage"));
                                        bundle.putString("translateFileName", object.getString("translateFileName"));
                                        // Status is read as an int and the rest as strings; any
                                        // missing key throws JSONException, which is caught below,
                                        // and no fragment opens.
                                        bundle.putInt("orderStatus", object.getInt("status"));
                                        bundle.putString("fileName", object.getString("fileName"));
                                        bundle.putString("transType", object.getString("transType"));
                                        bundle.putString("remarks", object.getString("remarks"));
                                        bundle.putString("userName", object.getString("userName"));
                                        // Only an exact, case-sensitive "VOICE" opens
                                        // TranslationRecord; any other transType opens
                                        // OrderFragment.
                                        if ("VOICE".equals(object.getString("transType"))) {
                                            startFragment("TranslationRecord", bundle, CoreAnim.none);
                                        } else {
                                            startFragment("OrderFragment", bundle, CoreAnim.none);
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
}
