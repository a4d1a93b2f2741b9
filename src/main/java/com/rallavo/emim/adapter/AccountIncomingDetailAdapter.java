/*
 * Shows income records, each a JSON string, as rows of time, translation type, earned fee and a
 * size or duration figure. onBindViewHolder parses the entry for its position with fastjson and
 * passes single fields, or the whole object, to the holder's setters, which format them into the
 * row's four TextViews. The list reference comes from the caller and is read on every bind and
 * count.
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

public class AccountIncomingDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> dataList;
    private LayoutInflater layoutInflater;

    public AccountIncomingDetailAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference; rows already on screen change only after the RecyclerView is
     * notified separately.
     */
    public void update(List<String> datas) {
        dataList = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.account_incoming_detail_item_layout, parent, false);
        return new IncomingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each entry is parsed again on every bind; a string that is not a JSON object makes
        // parseObject fail here.
        JSONObject jsonObject = JSON.parseObject(dataList.get(position));
        IncomingViewHolder incomingViewHolder = (IncomingViewHolder) holder;
        incomingViewHolder.setIncomingTime(jsonObject.getString("endDate"));
        incomingViewHolder.setIncomingType(jsonObject.getString("transType"));
        incomingViewHolder.setIncomingValue(jsonObject.getString("translatorFee"));
        // The whole object is passed because the figure shown depends on transType and reads a
        // different key per type.
        incomingViewHolder.setOrderPrice(jsonObject);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class IncomingViewHolder extends RecyclerView.ViewHolder {

        private TextView incomingTime;
        private TextView incomingType;
        private TextView incomingValue;
        private TextView orderPrice;

        public IncomingViewHolder(View itemView) {
            super(itemView);
            incomingTime = (TextView) ViewUtils.findView(itemView, R.id.incoming_time);
            incomingType = (TextView) ViewUtils.findView(itemView, R.id.incoming_type);
            incomingValue = (TextView) ViewUtils.findView(itemView, R.id.incoming_value);
            orderPrice = (TextView) ViewUtils.findView(itemView, R.id.order_price);
        }

        /**
         * Maps the four known transType codes to their display labels; null or any other code
         * leaves the type text empty.
         */
        public void setIncomingType(String incomingType) {
            String type = "";
            if ("TEXT".equals(incomingType)) {
                type = "文字翻译";
            } else if ("VOICE".equals(incomingType)) {
                type = "语音翻译";
            } else if ("CHAT".equals(incomingType)) {
                type = "在线陪翻";
            } else if ("IMAGE".equals(incomingType)) {
                type = "图片翻译";
            }
            this.incomingType.setText(type);
        }

        public void setIncomingValue(String incomingValue) {
            // Plain concatenation, so translatorFee "12.5" shows as "￥12.5元", and a missing key
            // puts the word null between symbol and unit.
            this.incomingValue.setText("￥" + incomingValue + "元");
        }

        public void setIncomingTime(String incomingTime) {
            this.incomingTime.setText(CommonUtil.converTime(incomingTime));
        }

        public void setOrderPrice(JSONObject orderPrice) {
            String value = "";
            String priceType = "";
            String unit = "";
            // TEXT and IMAGE share the count from textLength; when no type matches, all three
            // parts stay empty and the text is blank.
            if ("TEXT".equals(orderPrice.getString("transType")) || "IMAGE".equals(orderPrice.getString("transType"))) {
                priceType = "字数:";
                unit = "字";
                value = orderPrice.getString("textLength");
            } else if ("VOICE".equals(orderPrice.getString("transType"))) {
                priceType = "时长:";
                unit = "秒";
                value = orderPrice.getString("voiceLength");

            } else if ("CHAT".equals(orderPrice.getString("transType"))) {
                priceType = "时长:";
                unit = "分钟";
                value = orderPrice.getString("chatTime");
                // Parsing and printing again drops leading zeros, e.g. chatTime "05" gives
                // "时长:5分钟"; a non-numeric value throws NumberFormatException, while null or empty
                // skip the parse and show no number.
                if (!(value == null || value.equals(""))) {
                    value = String.valueOf(Long.parseLong(value));
                }
            }
            this.orderPrice.setText(priceType + value + unit);
        }
    }
}
