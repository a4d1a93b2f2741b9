/*
 * Drives one order-history page: it binds a pull-to-refresh RecyclerView to a list of
 * OrderItemData fetched by POST from the request-translation order list URL, adds pages when the
 * recycler asks for more, and opens an order's detail on tap. onCreateView must run first because
 * it creates the views, the adapter and itemDataList that onRefresh, onLoadMore and onItemClick
 * all use, and it ends by loading the first page. onRefresh replaces the list starting from index
 * 0, while onLoadMore appends starting from the current size; both change the same itemDataList
 * the adapter was given. The host fragment passed to the constructor supplies the Activity, the
 * Context and navigation.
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

/**服务器端的 翻译需求记录
 */
public class ServerRequireTranslate implements IRequireTranslateFragment,
        SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener , LoadMoreRecyclerView.LoadMoreListener{

    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreRecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Backing rows shared with recyclerViewAdapter: onRefresh replaces them, onLoadMore appends to
     * them and onItemClick indexes them.
     */
    private List<OrderItemData> itemDataList;
    private CustomGridView tabItems;

    // 在handler中安排任务进所在线程执行
    private Handler mHandler = new Handler();
        /**
         * Host fragment that supplies the Activity and Context for views, tasks and toasts, and
         * startFragment for navigation; it is set once by the constructor.
         */
        private BaseFragment baseFragment;
    /**
     * ServerOrderList calls this on each selection of this tab, so each call makes a fresh list
     * and adapter and starts a new load.
     */
    @Override
    public void onCreateView(Context context, View convertView) {

       refreshLayout = ViewUtils.findView(convertView, R.id.fragment_conversation_srl_pullrefresh);
       refreshLayout.setOnRefreshListener(this);
        // The user must pull 200 pixels to trigger a refresh, and the spinner comes to rest 300
        // pixels from the top.
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setProgressViewEndTarget(false, 300);

        recyclerView= ViewUtils.findView(convertView, R.id.fragment_conversation_srl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseFragment.getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(baseFragment.getContext(),
                LinearLayoutManager.VERTICAL));
        // Because this list starts empty, the first onRefresh below asks for the default page size
        // of 10.
        itemDataList = new ArrayList<OrderItemData>();


        recyclerViewAdapter = new RecyclerViewAdapter(baseFragment.getContext(), itemDataList);
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        //设置加载更多监听
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAutoLoadMoreEnable(true);
        tabItems =  ViewUtils.findView(convertView, R.id.tab_items);
    onRefresh();

    }


    @Override
    public void onRefresh() {



        Log.d("Require", "&&&&&&&&&& thread id is : " + Thread.currentThread().getId());
        // Hides the pull spinner at once instead of waiting for the response.
        refreshLayout.setRefreshing(false);
        List<NameValuePair> params = new ArrayList<NameValuePair>();


        // A refresh always restarts at index 0 and asks for as many rows as are already shown, so
        // the loaded range survives it: after pages totalling 20 rows it sends index 0 and
        // pageSize 20, and with an empty list it sends pageSize 10.
        params.add(new BasicNameValuePair("index",String.valueOf(0)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(
                itemDataList.size() > 0 ? itemDataList.size() : 10)));



        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getActivity(), null
                , new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                // Any exception from the POST is swallowed and leaves result null, which
                // handleResult treats as a failed load.
                HttpResult result = null;
                List<NameValuePair> param = params[0];
                try {
                    result = HttpRequestUtil.doPost(Var.GET_REQUEST_TRANSLATION_ORDER_LIST_UIL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                        // Starts as an empty array, so a missing or unreadable "data" field gives
                        // zero rows and the "no more orders" toast instead of an exception.
                        JSONArray orderList = new JSONArray();//获取订单数组信息

                        try {
                            orderList = jsonObj.getJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (orderList.length() == 0) {
                            Toast.makeText(baseFragment.getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                        }
                        // Clearing before adding makes a refresh a full replacement of the rows
                        // shown.
                        itemDataList.clear();
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject object = null;//从订单数组中迭代取出1条订单信息
                            try {
                                object = (JSONObject) orderList.get(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {

                                // Every field is read strictly, so a row missing any of them
                                // throws JSONException and is skipped while the other rows are
                                // kept.
                                String status = object.getString("status");
                                String transType = object.getString("transType");
                                String beginDate = object.getString("beginDate");
                                String userName = object.getString("userName");
                                // translatorFee is read with get and String.valueOf, so a numeric
                                // value becomes its text form; 12.5 becomes "12.5".
                                String translatorFee = String.valueOf(object.get("translatorFee"));

                                itemDataList.add(new OrderItemData()
                                        .setPrice(translatorFee)
                                        .setTime(beginDate)
                                        .setTranslator(userName)
                                        .setType(transType)
                                        .setStatus(status)
                                        .setOrderId(object.getString("oid")));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        recyclerViewAdapter.update(itemDataList);
                        recyclerView.notifyFinish();
                    }
                } else {
                    // A null result empties the list and ends the loading state, while a result
                    // that is not OK leaves both unchanged.
                    itemDataList.clear();
                    recyclerViewAdapter.update(itemDataList);
                    recyclerView.notifyFinish();
                }

            }
        }).execute(params);

    }


    @Override

    public void onItemClick(View view, int position) {

        // position indexes itemDataList directly, which holds because the adapter was given this
        // same list.
        OrderItemData orderItemData = itemDataList.get(position);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only the order id is sent; the full detail comes back from the detail URL.
        params.add(new BasicNameValuePair("oid",orderItemData.getOrderId()));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getActivity(),null
                ,new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult result = null;
                List<NameValuePair> param = params[0];
                try {
                    result = HttpRequestUtil.doPost(Var.GET_ORDER_DETAIL_TRANSLATION_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {

                if(result!=null && result.isOK()){
                    JSONObject jsonObject = CommonUtil.parseToJSONObj(result.getResult());
                    if(jsonObject!=null){
                        try {
                            // Any missing key throws JSONException and cancels the navigation; the
                            // bundle key "translator" carries the "translation" field and
                            // "translation" carries "transText".
                            JSONObject object = jsonObject.getJSONObject("data");
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId",object.getString("id"));
                            bundle.putString("translation",object.getString("transText"));
                            bundle.putString("money",String.valueOf(object.get("translatorFee")));
                            bundle.putString("payMoney",object.getString("payMoney"));
                            bundle.putString("TagLanguage",object.getString("TagLanguage"));
                            bundle.putString("transType",object.getString("transType"));
                            bundle.putString("translateFileName",object.getString("translateFileName"));
                            bundle.putString("fileName",object.getString("fileName"));
                            // status is read as an int here, whereas the list rows keep it as a
                            // string.
                            bundle.putInt("orderStatus",object.getInt("status"));
                            bundle.putString("translator",object.getString("translation"));
                            bundle.putString("userName",object.getString("userName"));
                            bundle.putString("remarks",object.getString("remarks"));
                            bundle.putString("voiceLength",object.getString("voiceLength"));
                            bundle.putString("evaluationGrade",object.getString("evaluationGrade"));
                            bundle.putString("evaluationMsg",object.getString("evaluationMsg"));

                            // Voice orders open TranslationRecord and every other transType opens
                            // OrderFragment, both with the same bundle.
                            if ("VOICE".equals(object.getString("transType"))) {
                                baseFragment.startFragment("TranslationRecord", bundle, CoreAnim.none);
                            } else {
                                baseFragment.startFragment("OrderFragment", bundle, CoreAnim.none);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).execute(params);
    }

    @Override
    public void onLoadMore() {
        // Marks loading before the request; handleResult clears the flag as its first step when
        // the response arrives.
        recyclerView.setLoadingMore(true);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The next page starts at the number of rows already held, so 10 loaded rows give index
        // 10; unlike onRefresh, no pageSize is sent.
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment
                .getActivity(), "正在加载数据", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult result = null;
                List<NameValuePair> param = params[0];
                try {
                    result = HttpRequestUtil.doPost(Var.GET_REQUEST_TRANSLATION_ORDER_LIST_UIL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                recyclerView.setLoadingMore(false);
                if (result != null) {
                    if (result.isOK()) {
                        JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                        JSONArray orderList = new JSONArray();//转换成订单数组

                        try {
                            orderList = jsonObj.getJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty page shows the same "no more orders" toast and appends nothing.
                        if (orderList.length() == 0) {
                            Toast.makeText(baseFragment.getContext(), "没有更多订单了", Toast.LENGTH_LONG).show();
                        }
                        for (int i = 0; i < orderList.length(); i++) {
                            JSONObject object = null;//从订单数组中迭代取出1条订单信息
                            try {
                                object = (JSONObject) orderList.get(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                String status = object.getString("status");
                                String transType = object.getString("transType");
                                String beginDate = object.getString("beginDate");
                                String userName = object.getString("userName");
                                String translatorFee = String.valueOf(object.get("translatorFee"));

                                // Rows are appended after the existing ones, so the next
                                // onLoadMore index again equals itemDataList.size().
                                itemDataList.add(new OrderItemData().
                                        setPrice(translatorFee).
                                        setTime(beginDate).
                                        setTranslator(userName).
                                        setType(transType)
                                        .setStatus(status).
                                        setOrderId(object.getString("oid")));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        recyclerViewAdapter.update(itemDataList);
                        recyclerView.notifyMoreFinish(true);
                        recyclerView.setLoadingMore(false);
                    }
                } else {
                    // A null result clears every row already loaded, not only the new page, and
                    // still ends the load-more state.
                    itemDataList.clear();
                    recyclerViewAdapter.update(itemDataList);
                    recyclerView.notifyMoreFinish(true);
                }
            }
        }).execute(params);
    }


    /**
     * Only stores the host; everything else is created in onCreateView, which must run before any
     * refresh, load or click.
     */
    public ServerRequireTranslate(BaseFragment baseFragment  ) {
        this.baseFragment = baseFragment;
    }
}
