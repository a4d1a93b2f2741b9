/*
 * Lists server orders as clickable rows, taking each row's fields from the item's fastjson object.
 * ItemHolder exposes chainable setters, and onBindViewHolder calls them in one chain that ends
 * with setStatus. The status text is recolored character by character with spans. A row click
 * hands the view and its layout position to the listener, if one is set at that moment.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;

import java.util.List;

public class OnlineOrderListAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null, because getItemCount calls size() without a check. update swaps this
     * reference without notifying the RecyclerView.
     */
    private List<ServerOrderItem> datas;
    private Context context;
    private LayoutInflater inflater;

    public OnlineOrderListAdapter(Context context,List<ServerOrderItem> datas) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row take its layout params from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.online_order_list_item_layout,parent,false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // With an empty or null list nothing is bound. getItemCount already returns 0 for an empty
        // list, so this guard only matters if the list is swapped under the adapter.
        if (datas != null && datas.size()>0){
            JSONObject data = datas.get(position).getData();
            // The views keep other ids: "chatTime" shows in order_id, "userName" in order_state and
            // "translatorFee" in order_chat_time.
            itemHolder.setChatTime(data.getString("chatTime"))
                      .setUserName(data.getString("userName"))
                      .setTranslatorFee(data.getString("translatorFee"))
                      .setOrderTime(CommonUtil.converTime(data.getString("beginDate")))
                      .setStatus(data.getString("status"));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void update(List<ServerOrderItem> datas){
        this.datas = datas;
    }

    /**
     * Setters return this so they can be chained. setStatus returns void, so it must come last in
     * a chain.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView chatTime;
        private TextView userName;
        private TextView orderTime;
        private TextView translatorFee;
        private TextView orderStatus;

        public ItemHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, not any single child view.
            itemView.setOnClickListener(this);

            chatTime = (TextView) ViewUtils.findView(itemView,R.id.order_id);
            userName = (TextView) ViewUtils.findView(itemView,R.id.order_state);
            orderTime = (TextView) ViewUtils.findView(itemView,R.id.order_time);
            translatorFee = (TextView) ViewUtils.findView(itemView,R.id.order_chat_time);
            orderStatus = (TextView) ViewUtils.findView(itemView,R.id.order_status);
        }

        /**
         * Null or "" is shown as 0 minutes. Otherwise the text must parse as a long, or
         * NumberFormatException is thrown. For example, "045" is parsed as 45 and shown as
         * "陪翻时长:45分钟".
         */
        public ItemHolder setChatTime(String chatTime){

            if (chatTime == null || chatTime.equals("")) {
                chatTime = "0";
            }
            this.chatTime.setText("陪翻时长:" + Long.parseLong(chatTime) + "分钟");
            return this;
        }

        public ItemHolder setUserName(String userName) {
            this.userName.setText(userName);
            return this;
        }

        public ItemHolder setOrderTime(String orderTime) {
            this.orderTime.setText(orderTime);
            return this;
        }

        /**
         * Appends "元" to the raw string, so "30" is shown as "30元".
         */
        public ItemHolder setTranslatorFee(String translatorFee) {
            this.translatorFee.setText(translatorFee+"元");
            return this;
        }

        /**
         * Null leaves the view as it was. "2" shows "(已完成)" all in black. Any other value shows
         * "(未完成)" with characters 1 to 3 in red and the brackets at 0 and 4 in black. Both strings
         * are five characters long, so the five one-character spans cover indices 0 to 4 exactly.
         */
        public void setStatus(String status){
            if(status != null){
                orderStatus.setVisibility(View.VISIBLE);
                ForegroundColorSpan redSpan,whiteSpan,blueSpan,greenSpan,yellowSpan;
                if("2".equals(status)){
                    orderStatus.setText("(已完成)");
                    redSpan = new ForegroundColorSpan(Color.BLACK);
                    whiteSpan = new ForegroundColorSpan(Color.BLACK);
                    blueSpan = new ForegroundColorSpan(Color.BLACK);
                    greenSpan = new ForegroundColorSpan(Color.BLACK);
                    yellowSpan = new ForegroundColorSpan(Color.BLACK);
                }else{
                    orderStatus.setText("(未完成)");
                    redSpan = new ForegroundColorSpan(Color.BLACK);
                    whiteSpan = new ForegroundColorSpan(Color.RED);
                    blueSpan = new ForegroundColorSpan(Color.RED);
                    greenSpan = new ForegroundColorSpan(Color.RED);
                    yellowSpan = new ForegroundColorSpan(Color.BLACK);
                }
                // Rebuilt from the plain text just set above, so both branches share the span code
                // below.
                SpannableStringBuilder builder = new SpannableStringBuilder(orderStatus.getText().toString());
                builder.setSpan(redSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(whiteSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(blueSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(greenSpan, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(yellowSpan, 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置ssb给TextView
                orderStatus.setText(builder);
            }
        }
        @Override
        public void onClick(View v) {
            // Checked at click time, so a listener set after the holders were created still
            // receives clicks.
            if (OnlineOrderListAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public OnlineOrderListAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
