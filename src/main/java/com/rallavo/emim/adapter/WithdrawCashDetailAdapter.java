/*
 * A RecyclerView adapter that lists withdrawal records, one row for each string in dataList. Each
 * string is parsed as a JSON object with fastjson every time its row is bound. Its wdc_number,
 * wdc_state, wdc_time and wdc_value fields go to holder setters, which format them for display. A
 * tap anywhere on a row is passed to the listener set through setOnItemClickListener, together
 * with the row's layout position.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;

import java.util.List;

public class WithdrawCashDetailAdapter extends RecyclerView.Adapter {
    private List<String> dataList;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;


    public WithdrawCashDetailAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and does not call notifyDataSetChanged.
     */
    public void update(List<String> datas) {
        this.dataList = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.withdraw_cash_detail_item_layout, parent, false);
        return new WithdrawCashDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Text that is not a JSON object makes parseObject throw. A missing key gives null from
        // getString.
        JSONObject jsonObject = JSON.parseObject(dataList.get(position));
        WithdrawCashDetailViewHolder withdrawCashDetailViewHolder = (WithdrawCashDetailViewHolder) holder;
        withdrawCashDetailViewHolder.setWithdrawCashOrderNumber(jsonObject.getString("wdc_number"));
        withdrawCashDetailViewHolder.setWithdrawCashState(jsonObject.getString("wdc_state"));
        withdrawCashDetailViewHolder.setWithdrawCashTime(jsonObject.getString("wdc_time"));
        withdrawCashDetailViewHolder.setWithdrawCashValue(jsonObject.getString("wdc_value"));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class WithdrawCashDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView withdrawCashOrderNumber;
        private TextView withdrawCashTime;
        private TextView withdrawCashValue;
        private TextView withdrawCashState;

        public WithdrawCashDetailViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            withdrawCashOrderNumber = (TextView) ViewUtils.findView(itemView, R.id.withdraw_cash_order_nember);
            withdrawCashTime = (TextView) ViewUtils.findView(itemView, R.id.withdraw_cash_time);
            withdrawCashValue = (TextView) ViewUtils.findView(itemView, R.id.withdraw_cash_value);
            withdrawCashState = (TextView) ViewUtils.findView(itemView, R.id.withdraw_cash_state);
        }


        public void setWithdrawCashOrderNumber(String withdrawCashOrderNumber) {
            this.withdrawCashOrderNumber.setText(withdrawCashOrderNumber);
        }


        public void setWithdrawCashValue(String withdrawCashValue) {
            // The value is shown after a full-width yen sign. A null value shows as "￥null"
            // because of string concatenation.
            this.withdrawCashValue.setText("￥" + withdrawCashValue);
        }


        public void setWithdrawCashTime(String withdrawCashTime) {
            // The time is a number in a string, parsed as a long and formatted by
            // CommonUtil.converLongTime. For null or empty input the view keeps its earlier text,
            // and non-numeric input throws NumberFormatException.
            if (withdrawCashTime != null && !withdrawCashTime.equals("")) {
                this.withdrawCashTime.setText(CommonUtil.converLongTime(Long.parseLong(withdrawCashTime)));
            }
        }


        public void setWithdrawCashState(String withdrawCashState) {
            // "04", "05" and "06" all show as refunded. Any other code, including null, shows as
            // in progress.
            if ("03".equals(withdrawCashState)) {//03成功
                this.withdrawCashState.setText("提现成功");
            } else if ("04".equals(withdrawCashState) || "05".equals(withdrawCashState) || "06".equals(withdrawCashState)) {
                this.withdrawCashState.setText("已退款");
            } else {
                this.withdrawCashState.setText("提现中");
            }
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // Passes getLayoutPosition, the position in the layout as it is currently drawn.
                onItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
