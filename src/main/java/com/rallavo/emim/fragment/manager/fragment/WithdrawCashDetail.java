/*
 * Shows a paged list of withdrawal records in a pull-to-refresh RecyclerView and opens a detail
 * screen for a tapped record. onCreateView wires the views once and calls onRefresh, which reloads
 * from index 0 and replaces the rows; onLoadMore posts the current row count as index and appends.
 * Each server record is reduced to four keys and stored as a JSON string in itemDataList, the list
 * the adapter was built with. onItemClick parses that string back into a Bundle and starts
 * WithdrawCashDetailDetailFragment through baseFragment, so setBaseFragment must be called for
 * clicks to do anything.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.WithdrawCashDetailAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WithdrawCashDetail implements IRequireTranslateFragment, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, LoadMoreRecyclerView.LoadMoreListener
{

    private Context context;
    private WithdrawCashDetailAdapter withdrawCashDetailAdapter;
    /**
     * Each entry is a JSON string with keys wdc_number, wdc_value, wdc_time and wdc_state; it is
     * created in onCreateView, so onRefresh and onLoadMore must not run before that.
     */
    private List<String> itemDataList;
    protected LoadMoreRecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    private BaseFragment baseFragment;
    /**
     * One Bundle reused for every click, so keys not reached before an exception keep the values
     * written by an earlier click.
     */
    private Bundle bundle = new Bundle();

    @Override
    public void onCreateView(Context context, View rootView)
    {
        // context is replaced on every call, while the null checks below keep listeners, layout
        // manager, adapter and list from being set up a second time.
        this.context = context;

        if (refreshLayout == null)
        {
            refreshLayout = ViewUtils.findView(rootView, R.id.fragment_conversation_srl_pullrefresh);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setDistanceToTriggerSync(200);
            refreshLayout.setProgressViewEndTarget(false, 300);
        }

        if (recyclerView == null)
        {
            recyclerView = ViewUtils.findView(rootView, R.id.fragment_conversation_srl_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            itemDataList = new ArrayList<>();
            withdrawCashDetailAdapter = new WithdrawCashDetailAdapter(context, itemDataList);
            withdrawCashDetailAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(withdrawCashDetailAdapter);
            recyclerView.setAutoLoadMoreEnable(true);
            recyclerView.setLoadMoreListener(this);
        }
        onRefresh();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public WithdrawCashDetail setBaseFragment(BaseFragment baseFragment)
    {
        this.baseFragment = baseFragment;
        return this;
    }

    public BaseFragment getBaseFragment()
    {
        return baseFragment;
    }

    @Override
    public void onRefresh()
    {
        // The pull-to-refresh indicator is cleared before the request is sent, not when it
        // completes.
        refreshLayout.setRefreshing(false);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("index", String.valueOf(0)));
        // pageSize keeps the number of rows already loaded, or 10 on an empty list: with 25 rows
        // the request asks for index 0 and pageSize 25, so a refresh does not cut the list back to
        // one page.
        params.add(new BasicNameValuePair("pageSize", String.valueOf(itemDataList.size() > 0 ? itemDataList.size() : 10)));

        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, "正在获取数据...", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>()
        {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params)
            {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try
                {
                    // Any exception leaves result null, and handleResult then changes nothing.
                    result = HttpRequestUtil.doPost(Var.WALLET_WITHDRAW_URL, param);
                }
                catch (Exception e)
                {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result)
            {
                if (result != null && result.isOK())
                {
                    JSONArray jsonArray = JSON.parseObject(result.getResult()).getJSONArray("data");
                    if (jsonArray == null) jsonArray = new JSONArray(); // a refusal carries no "data"
                    // Cleared only after a successful response, so a failed refresh keeps the old
                    // rows.
                    itemDataList.clear();
                    for (int i = 0 ; i < jsonArray.size() ; i ++)
                    {
                        JSONObject itemData = new JSONObject();
                        // The id is stored behind a label ending in a full-width colon, which
                        // onItemClick cuts back off.
                        itemData.put("wdc_number", "交易单号：" + ((JSONObject)jsonArray.get(i)).getString("id"));
                        itemData.put("wdc_value", ((JSONObject)jsonArray.get(i)).getString("money"));
                        itemData.put("wdc_time", ((JSONObject)jsonArray.get(i)).getString("withdrawlDate"));
                        itemData.put("wdc_state", ((JSONObject)jsonArray.get(i)).getString("payStatus"));
                        itemDataList.add(itemData.toJSONString());
                    }
                    withdrawCashDetailAdapter.update(itemDataList);
                    recyclerView.notifyFinish();
                }
            }
        });
        task.execute(params);
    }

    @Override
    public void onItemClick(View view, int position)
    {
        if (baseFragment != null)
        {
            try
            {
                JSONObject jsonObject = JSON.parseObject(itemDataList.get(position));
                String id = jsonObject.getString("wdc_number");
                // With wdc_number "交易单号：8812" this yields "8812"; a record with no id gives
                // "null", since the concatenation in handleResult turned null into that text.
                bundle.putString("withdrawId", id.substring(id.indexOf("：") + 1));
                // Round-trips the amount through float, so "100" becomes "100.0"; a missing amount
                // throws NullPointerException and a non-numeric one NumberFormatException, both
                // caught below.
                bundle.putString("withdrawValue", String.valueOf(Float.parseFloat(jsonObject.getString("wdc_value"))));
                // wdc_time must be a numeric string. A missing or non-numeric field raises
                // NullPointerException or NumberFormatException, which is caught below, and the
                // detail screen still opens.
                bundle.putString("withdrawDate", CommonUtil.converLongTime(Long.parseLong(jsonObject.getString("wdc_time"))));
                String state = jsonObject.getString("wdc_state");
                // Status "03" maps to the success label, "04", "05" and "06" to the refunded
                // label, and any other value, null included, to the in-progress label.
                if ("03".equals(state))
                    bundle.putString("withdrawState", "提现成功");
                else if ("04".equals(state) || "05".equals(state) || "06".equals(state))
                    bundle.putString("withdrawState", "已退款");
                else
                    bundle.putString("withdrawState", "提现中");
                // The fee is 2.0 when the amount exceeds 10000 and 1.0 otherwise: 15000 gives
                // "2.0", exactly 10000 gives "1.0", the same threshold withdraw-all uses in
                // WithdrawCashFragment.
                bundle.putString("withdrawPoundage", Float.parseFloat(jsonObject.getString("wdc_value")) > 10000.00f ? String.valueOf(Float.parseFloat("2")) : String.valueOf(Float.parseFloat("1")));
            }
            catch (NullPointerException | NumberFormatException e)
            {
                e.printStackTrace();
            }
            // Runs after the catch, so the detail screen opens even with a bundle filled only in
            // part.
            baseFragment.startFragment("WithdrawCashDetailDetailFragment", bundle, CoreAnim.none);
        }
    }

    @Override
    public void onLoadMore()
    {
        // Set before the request and cleared in handleResult whatever the response.
        recyclerView.setLoadingMore(true);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // No pageSize is sent here; index is the count of rows already held, so with 10 rows the
        // next page starts at 10.
        params.add(new BasicNameValuePair("index", String.valueOf(itemDataList.size())));

        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, "正在获取数据...", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>()
        {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params)
            {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try
                {
                    result = HttpRequestUtil.doPost(Var.WALLET_WITHDRAW_URL, param);
                }
                catch (Exception e)
                {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result)
            {
                if (result != null && result.isOK())
                {
                    JSONArray jsonArray = JSON.parseObject(result.getResult()).getJSONArray("data");
                    if (jsonArray == null) jsonArray = new JSONArray(); // a refusal carries no "data"
                    // Appends without clearing, unlike onRefresh.
                    for (int i = 0 ; i < jsonArray.size() ; i ++)
                    {
                        JSONObject itemData = new JSONObject();
                        itemData.put("wdc_number", "交易单号：" + ((JSONObject)jsonArray.get(i)).getString("id"));
                        itemData.put("wdc_value", ((JSONObject)jsonArray.get(i)).getString("money"));
                        itemData.put("wdc_time", ((JSONObject)jsonArray.get(i)).getString("withdrawlDate"));
                        itemData.put("wdc_state", ((JSONObject)jsonArray.get(i)).getString("payStatus"));
                        itemDataList.add(itemData.toJSONString());
                    }
                    withdrawCashDetailAdapter.update(itemDataList);
                    recyclerView.notifyMoreFinish(true);
                }
                // Outside the success check, so a failed or null result still ends the loading
                // state.
                recyclerView.setLoadingMore(false);
            }
        });
        task.execute(params);
    }
}
