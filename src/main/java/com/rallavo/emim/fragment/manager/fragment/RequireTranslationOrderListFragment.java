/*
 * Shows the user's translation-request orders in a pull-to-refresh list under a two-tab strip.
 * Each refresh sends the number of orders already held as "index" to the order-list endpoint and
 * appends the returned "data" entries to itemDataList, which the RecyclerViewAdapter shares.
 * Tapping the second tab opens the online-interpreting order list. Tapping a row fetches that
 * order's detail by "oid" and opens either the recording screen or the generic order screen,
 * passing the detail fields in a Bundle. onCreateView must run first because it builds the list
 * and adapter that every other method reads.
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
 *  求翻译订单列表界面
 */
public class RequireTranslationOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    /**
     * Its pull gesture calls onRefresh, which turns the spinner off at once rather than when the
     * response arrives.
     */
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Shared with recyclerViewAdapter and only grows on refresh; its size is the paging offset
     * sent as "index", and a failed request empties it.
     */
    private List<OrderItemData> itemDataList;
    private RecyclerViewAdapter recyclerViewAdapter;
    private CustomGridView tabItems;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; handleResult posts
     * the adapter refresh through it.
     */
    private Handler mHandler = new Handler();

    public RequireTranslationOrderListFragment() {
    }

    /**
     * Only ever assigned, to 0, when a list request fails; the request itself takes its offset
     * from itemDataList.size().
     */
    private int index = 10;

    /**
     * Builds the list and the tab strip, then calls onRefresh directly so the first page loads
     * without a pull gesture; the list and adapter must exist before that call because onRefresh
     * reads itemDataList.size().
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("Require", "&&&&&&&&&&********* thread id is : " + Thread.currentThread().getId());
        ((MainActivity) getActivity()).setFragmentTitle("服务历史");
        View view = inflater.inflate(R.layout.lcim_conversation_list_fragment, container, false);

        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(view, R.id.fragment_conversation_srl_pullrefresh);
        refreshLayout.setOnRefreshListener(this);
        // The pull must travel 200 pixels before refresh fires, and the spinner rests 300 pixels
        // from the top without being scaled as it appears.
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setProgressViewEndTarget(false, 300);

        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.fragment_conversation_srl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // A new empty list each time the view is created, so a recreated view starts paging again
        // from index 0.
        itemDataList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), itemDataList);
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);

        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        List<String> tabTitles = new ArrayList<>();
        // Tab order matters: position 0 is this screen and position 1 is the one the tab click
        // handler switches to.
        tabTitles.add("求翻译"); tabTitles.add("在线陪翻");

        TabItemsAdapter tabItemsAdapter = new TabItemsAdapter(getContext(), tabTitles);
        // Position 0 is highlighted because this fragment is the first tab.
        tabItemsAdapter.setSelectedPosition(0);
        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        // One column per title, so both tabs sit in a single row.
        tabItems.setNumColumns(tabTitles.size());
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);

        onRefresh();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the same title set in onCreateView whenever the fragment is shown again after
        // being hidden.
        if (!hidden) {
            ((MainActivity) getActivity()).setFragmentTitle("服务历史");
        }
    }
    /**
     * Tab strip clicks: position 1 opens the online-interpreting order list, and any other
     * position, including this screen's own tab, does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 1://跳转在线陪翻
                startFragment("RequireOnlineServerOrderListFragment", null, CoreAnim.none);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the next page rather than reloading: the offset is the number of orders already
     * held, so with 10 rows loaded it sends index=10 and the new rows are added after them.
     */
    @Override
    public void onRefresh() {
        Log.d("Require", "&&&&&&&&&& thread id is : " + Thread.currentThread().getId());
        refreshLayout.setRefreshing(false);
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));
        new MyAsyncTaskGen<>(getActivity(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                // params[0] is the list passed to execute below; any exception from doPost is
                // swallowed, so the result handler sees null.
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.GET_REQUEST_TRANSLATION_ORDER_LIST_UIL, param);
                } catch (Exception e) {
                }
                return result;
            }
            @Override
            public void handleResult(HttpResult httpResult) {
                // Three outcomes: null empties the list, a non-OK result is ignored and leaves the
                // rows as they were, and an OK result appends the page.
                if (httpResult != null) {
                    if (httpResult.isOK()) {
                        JSONObject jsonObj = CommonUtil.parseToJSONObj(httpResult.getResult());
                        // Starts as an empty array so a missing or non-array "data" key falls
                        // through to the "no more orders" toast instead of leaving a null array.
                        JSONArray orderList = new JSONArray();
                        try {
                            orderList = jsonObj.getJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty page means the offset is past the last order, so nothing is
                        // added and the user is told there are no more.
                        if (orderList.length() == 0) {
                            Toast.makeText(getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                        }
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject object =  null;
                            try {
                                object = (JSONObject) orderList.get(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A row missing any of these keys throws JSONException and is skipped,
                            // while the rest of the page is still added.
                            try {
                                String status = object.getString("status");
                                String transType = object.getString("transType");
                                String beginDate = object.getString("beginDate");
                                String userName = object.getString("userName");
                                // Read with get and String.valueOf so any JSON type is accepted;
                                // the number 12.5 becomes the text "12.5".
                                String translatorFee = String.valueOf(object.get("translatorFee"));
                                // Maps transType to type, beginDate to time and userName to
                                // translator; oid becomes the order id that a row tap later sends
                                // for the detail.
                                itemDataList.add(new OrderItemData().setPrice(translatorFee).setTime(beginDate)
                                        .setTranslator(userName).setType(transType).setStatus(status).
                                                setOrderId(object.getString("oid")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter refresh is posted only after the loop has added the whole
                        // page.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                // update receives the same list object the adapter was built with,
                                // then notifyDataSetChanged redraws every row.
                                recyclerViewAdapter.update(itemDataList);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                } else {
                    // A null result means the request threw. The held orders are dropped from the
                    // list and the view, so the next refresh starts again from index "0".
                    itemDataList.clear();
                    index = 0;
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }).execute(params);

    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes itemDataList directly, so it must match the adapter's row order, which
        // holds because both share this list.
        final OrderItemData orderItemData = itemDataList.get(position);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oid", orderItemData.getOrderId()));
        new MyAsyncTaskGen<>(getActivity(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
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
            public void handleResult(HttpResult httpResult) {
                // A null, non-OK or unparseable response does nothing, so the tap is dropped
                // without feedback.
                if (httpResult != null && httpResult.isOK()) {
                    JSONObject jsonObject = CommonUtil.parseToJSONObj(httpResult.getResult());
                    if (jsonObject != null) {
                        try {
                            // Every key read below is required; if any is missing, getString or
                            // getInt throws and no screen opens.
                            JSONObject object = jsonObject.getJSONObject("data");
                            Bundle args = new Bundle();
                            args.putString("orderId", object.getString("id"));
                            // Key names are passed on as the server sends them apart from
                            // renaming: transText becomes "translation" and the server's
                            // "translation" becomes "translator".
                            args.putString("translation", object.getString("transText"));
                            args.putString("money", String.valueOf(object.get("translatorFee")));
                            args.putString("payMoney", object.getString("payMoney"));
                            args.putString("TagLanguage", object.getString("TagLanguage"));
                            args.putString("transType", object.getString("transType"));
                            args.putString("translateFileName", object.getString("translateFileName"));
                            args.putString("fileName", object.getString("fileName"));
                            // status is the only value read as an int, so a non-numeric status
                            // stops navigation.
                            args.putInt("orderStatus", object.getInt("status"));
                            args.putString("translator", object.getString("translation"));
                            args.putString("userName", object.getString("userName"));
                            args.putString("remarks", object.getString("remarks"));
                            // transType picks the screen: exactly "VOICE" opens the recording
                            // screen, and any other value, including a different letter case,
                            // opens the generic order screen.
                            if ("VOICE".equals(object.getString("transType"))) {
                                startFragment("TranslationRecord", args, CoreAnim.none);
                            } else {
                                startFragment("OrderFragment", args, CoreAnim.none);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).execute(params);
    }
}
