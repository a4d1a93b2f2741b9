/*
 * Lists local order records, with one row for each OrderItemData. onBindViewHolder copies price,
 * time, translator, type and status into the ViewHolder's setters. The type and status setters map
 * fixed codes to display text. A row click reports the view and its layout position to the
 * listener, if one is set at that moment.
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

import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.util.order.OrderItemData;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Row count comes straight from this list, so it must be non-null. update swaps the reference
     * and does not notify the RecyclerView.
     */
    private List<OrderItemData> itemDatas;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public RecyclerViewAdapter(Context context,List<OrderItemData> itemDatas) {
        this.mContext = context;
        this.itemDatas = itemDatas;
        layoutInflater = LayoutInflater.from(mContext);
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row is not attached to or measured against the parent
        // here.
        View view = layoutInflater.inflate(R.layout.order_list_item_layout,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind sets all five fields. A recycled row therefore keeps no earlier text, except
        // for status, which setStatus leaves untouched when it is null.
        OrderItemData orderItemData = itemDatas.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setOrderPrice(orderItemData.getPrice());
        viewHolder.setOrderTime(orderItemData.getTime());
        viewHolder.setOrderTranslator(orderItemData.getTranslator());
        viewHolder.setOrderType(orderItemData.getType());
        viewHolder.setStatus(orderItemData.getStatus());
    }

    @Override
    public int getItemCount() {
        return itemDatas.size();
    }

    public void update(List<OrderItemData> itemDatas){
        this.itemDatas = itemDatas;
    }

    /**
     * Implements the row click itself; the constructor registers it on the whole row.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView orderPrice;

        private TextView orderTime;

        private TextView orderTranslator;

        private TextView orderType;

        private TextView orderStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            orderPrice = (TextView) ViewUtils.findView(itemView,R.id.order_price);
            orderTime = (TextView) ViewUtils.findView(itemView,R.id.order_time);
            orderTranslator = (TextView) ViewUtils.findView(itemView,R.id.order_translator);
            orderType = (TextView) ViewUtils.findView(itemView,R.id.order_type);
            orderStatus = (TextView) ViewUtils.findView(itemView,R.id.order_status);
        }

        /**
         * Only the exact upper-case codes TEXT, VOICE and IMAGE get labels, so "text" falls to the
         * last branch. Any other value is appended to a duration prefix: "30" becomes "陪翻时长30".
         */
        public void setOrderType(String orderType) {
            if("TEXT" .equals(orderType)){
                this.orderType.setText("文字翻译");
            }else if("VOICE".equals(orderType)){
                this.orderType.setText("语音翻译");
            }else if("IMAGE".equals(orderType)){
                this.orderType.setText("图片翻译");
            }else {
                this.orderType.setText("陪翻时长"+orderType);
            }
        }

        /**
         * "2" shows "(已完成)" all in black. Any other non-null value shows "(未完成)" with characters 1
         * to 3 red and the brackets black. Null keeps the previous text and visibility. Both
         * strings have five characters, matching the five one-character spans at indices 0 to 4.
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
                // Built from the text set just above, so the spans line up with whichever label
                // was chosen.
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

        /**
         * Wraps the raw value in a prefix and a suffix: "12.5" becomes "价格:12.5元".
         */
        public void setOrderPrice(String orderPrice) {
            this.orderPrice.setText("价格:"+orderPrice+"元");
        }

        public void setOrderTranslator(String orderTranslator) {
            this.orderTranslator.setText(orderTranslator);
        }

        /**
         * The raw time string is passed through CommonUtil.converTime before display.
         */
        public void setOrderTime(String orderTime) {
            this.orderTime.setText(CommonUtil.converTime(orderTime));
        }

        @Override
        public void onClick(View v) {
            // Checked at click time, so setOnItemClickListener can be called after rows exist.
            if (RecyclerViewAdapter.this.onItemClickListener != null) {
                onItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
