/*
 * Shows the details of one online order. onCreateView inflates the layout, binds the labels
 * through initView, and then calls getDetail with the "oid" string from the arguments bundle, so
 * the fragment must be created with arguments. getDetail posts that id to the order-detail
 * endpoint and hands the "data" object of an OK reply to initData, which fills the labels.
 * initData sets the end time, grade, rating bar and message only when the status is 2, and leaves
 * them as the layout defines them otherwise.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnlineOrderDetailFragment extends BaseFragment {
    private TextView orderId;
    private TextView orderTime;
    private TextView orderBeginTime;
    private TextView orderEndTime;
    private TextView orderPirce;
    private TextView orderStatus;
    private TextView evaluationGrade;
    private TextView evaluationMsg;
    private RatingBar ratingBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_order_detail_fragment_layout,container,false);
        initView(view);
        getDetail(getArguments().getString("oid"));
        return view;
    }

    /**
     * Sets the activity title through MainActivity, so the host activity must be a MainActivity or
     * this cast throws ClassCastException. It then caches every label that initData writes to;
     * initData must not run before this.
     */
    private void initView(View view) {
        ((MainActivity)getActivity()).setFragmentTitle("明细");
        orderId = ViewUtils.findView(view,R.id.order_id);
        orderBeginTime = ViewUtils.findView(view,R.id.order_begin_time);
        orderEndTime = ViewUtils.findView(view,R.id.order_end_time);
        orderPirce = ViewUtils.findView(view,R.id.order_price);
        orderStatus = ViewUtils.findView(view,R.id.order_status);
        evaluationGrade = ViewUtils.findView(view,R.id.evaluation_grade);
        evaluationMsg = ViewUtils.findView(view,R.id.evaluation_msg);
        orderTime = ViewUtils.findView(view,R.id.order_time);
        ratingBar = ViewUtils.findView(view,R.id.order_grade);
    }

    /**
     * The field names used here ("id", "chatTime", "beginDate", "translatorFee", "status",
     * "endDate", "evaluationGrade", "evaluationMsg") are the keys the detail reply is read by.
     */
    private void initData(JSONObject data){
        orderId.setText("订单号:"+data.getString("id"));
        // chatTime must be an integer string: "45" shows as 45 minutes, and a non-numeric value
        // throws NumberFormatException.
        orderTime.setText("时长:"+Integer.parseInt(data.getString("chatTime"))+"分钟");
        orderBeginTime.setText("开始时间:"+ CommonUtil.converTime(data.getString("beginDate")));
        orderPirce.setText("价格:"+data.getString("translatorFee"));
        String status = data.getString("status");
        // Only statuses 1 and 2 are handled; any other number leaves the status label and the
        // hidden views unchanged.
        switch (Integer.parseInt(status)){
            case 1:{
                orderStatus.setText("订单状态:未完成");
                break;
            }
            case 2:{
                orderStatus.setText("订单状态:已完成");
                orderEndTime.setVisibility(View.VISIBLE);
                orderEndTime.setText("结束时间:" + CommonUtil.converTime(data.getString("endDate")));
                evaluationGrade.setVisibility(View.VISIBLE);
                // A grade of "0" marks an order with no evaluation, so the rating bar stays
                // hidden.
                if("0".equals(data.getString("evaluationGrade"))){
                    evaluationGrade.setText("未评价");
                }else{
                    evaluationGrade.setText("收到的评价");
                    ratingBar.setVisibility(View.VISIBLE);
                    // As an indicator the bar only displays the score, and the user cannot change
                    // it.
                    ratingBar.setIsIndicator(true);
                    // The grade string is shown directly as the star count: "4.5" fills four and a
                    // half stars.
                    ratingBar.setRating(Float.parseFloat(data.getString("evaluationGrade")));
                    // The message line is shown only for a non-empty message, so a rating without
                    // text shows the stars alone.
                    if(!TextUtils.isEmpty(data.getString("evaluationMsg"))){
                        evaluationMsg.setVisibility(View.VISIBLE);
                        evaluationMsg.setText(data.getString("evaluationMsg"));
                    }

                }
                break;
            }
        }

    }

    /**
     * Sends the order id as the single "oid" form field. executeTask does the POST and
     * handleResult consumes its HttpResult.
     */
    private void getDetail(String id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oid", id));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), null,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            // Any exception from the POST is swallowed and leaves result null.
                            // handleResult then does nothing, and the labels keep their layout
                            // text.
                            result = HttpRequestUtil.doPost(Var.GET_ONLINE_ORDER_DETAIL,param);
                        } catch (Exception e) {

                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            JSONObject resultData = JSON.parseObject(result.getResult());
                            // A body that parses to null is skipped, so initData only ever
                            // receives the "data" member of a parsed reply.
                            if (resultData != null) {
                                JSONObject data = resultData.getJSONObject("data");
                                initData(data);
                            }

                        }
                    }
                }).execute(params);
    }
}
