/*
 * Shows completed translation orders from a list of DataBean objects, followed by one footer row
 * for loading status. The item count is always one more than the data size and getItemViewType
 * treats the last position as the footer, so onCreateViewHolder and onBindViewHolder branch on the
 * same rule. Order rows get an icon and a length text chosen by transType, plus order id, start
 * time and fee, and report taps through MyOnClickListener with their adapter position. The footer
 * holder is kept in a field so setFootTex can change its progress bar and text after creation.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.bean.YwcBean;
import com.rallavo.emim.util.CommonUtil;

import java.util.ArrayList;

public class FLYwcFanYiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes for the footer and for order rows, returned by getItemViewType.
     */
    private static final int FOOTTYPE = 0;
    private static final int VIEWTYPE = 1;

    /**
     * Starts empty, so before setData the list shows only the footer.
     */
    private ArrayList<YwcBean.DataBean> dataBeens = new ArrayList<>();
    private Context context;

    private WindowManager windowManager;
    private MyOnClickListener myOnClickListener;

    /**
     * Set each time a footer holder is inflated, the latest replacing any earlier one; null until
     * the footer is first created.
     */
    private FootHolder footHolder;

    public FLYwcFanYiAdapter(Context context, WindowManager windowManager, MyOnClickListener myOnClickListener) {
        this.context = context;
        this.windowManager = windowManager;
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Swaps the reference only; the RecyclerView learns of the new rows only when notified
     * separately.
     */
    public void setData(ArrayList<YwcBean.DataBean> dataBeens) {
        this.dataBeens = dataBeens;
    }


    /**
     * Does nothing until the footer row exists. The text is always made visible in gray;
     * isvisibily only chooses a visible or GONE progress bar, so ("loading", true) shows spinner
     * and text.
     */
    public void setFootTex(String tex, boolean isvisibily) {
        if (footHolder != null) {
            if (isvisibily) {
                footHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                footHolder.progressBar.setVisibility(View.GONE);
            }
            footHolder.footText.setVisibility(View.VISIBLE);
            footHolder.footText.setText(tex);
            footHolder.footText.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder;
        if (VIEWTYPE == viewType) {
            myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_yiwancheng_layout, parent, false));
        } else {
            footHolder = new FootHolder(LayoutInflater.from(context).inflate(R.layout.foot_recyclerview_layout, parent, false));
            myViewHolder = footHolder;
        }
        return myViewHolder;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty list still has one row.
        return dataBeens.size() + 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below the last index map directly to data indices; the footer's content comes
        // only from setFootTex.
        if (position != getItemCount() - 1) {//去掉最后一行的footview
            YwcBean.DataBean dataBean = dataBeens.get(position);
            String type = dataBean.getTransType();

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // A switch on a String throws NullPointerException when transType is null.
            switch (type) {
                case "TEXT":
                    myViewHolder.lab_imgv.setImageDrawable(context.getResources().getDrawable(R.mipmap.wenzifanyi_icon));
                    myViewHolder.shichang_tex.setText("字符数:" + dataBean.getTextLength());
                    break;
                case "VOICE":
                    myViewHolder.lab_imgv.setImageDrawable(context.getResources().getDrawable(R.mipmap.yuyinfanyi_icon));
                    myViewHolder.shichang_tex.setText("时长:" + dataBean.getVoiceLength());
                    break;
                case "IMAGE":
                    myViewHolder.lab_imgv.setImageDrawable(context.getResources().getDrawable(R.mipmap.tufanyi_icon));
                    myViewHolder.shichang_tex.setText("字符数:" + dataBean.getTextLength());
                    break;
                case "CHAT":
                    myViewHolder.lab_imgv.setImageDrawable(context.getResources().getDrawable(R.mipmap.zaixianpeifan_icon));
                    // Chat time gets an "m" suffix, while voice length is shown bare.
                    myViewHolder.shichang_tex.setText("时长:" + dataBean.getChatTime() + "m");
                    break;
                default:
            }
            myViewHolder.order_tex.setText("订单号：" + dataBean.getOid());
            myViewHolder.ordertime_tex.setText(CommonUtil.utc2Local(dataBean.getBeginDate()));
            myViewHolder.price_tex.setText("¥ " + dataBean.getTranslatorFee());
        }
    }


    final class FootHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView footText;

        public FootHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.footprogres);
            footText = (TextView) itemView.findViewById(R.id.fooot_tex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three orders give a count of 4, so position 3 is the footer and positions 0 to
        // 2 are orders.
        return position == getItemCount() - 1 ? FOOTTYPE : VIEWTYPE;
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView lab_imgv;
        private TextView order_tex;
        private TextView ordertime_tex;
        private TextView price_tex;
        private TextView shichang_tex;


        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            lab_imgv = (ImageView) itemView.findViewById(R.id.lab_imgv);
            order_tex = (TextView) itemView.findViewById(R.id.order_tex);
            ordertime_tex = (TextView) itemView.findViewById(R.id.ordertime_tex);
            price_tex = (TextView) itemView.findViewById(R.id.price_tex);
            shichang_tex = (TextView) itemView.findViewById(R.id.shichang_tex);
        }

        @Override
        public void onClick(View v) {
            if (myOnClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter has
                // pending changes, so the listener may receive -1.
                myOnClickListener.onclick(v, getAdapterPosition());
            }
        }
    }


    /**
     * Callback for taps on order rows, given the row view and its adapter position.
     */
    public interface MyOnClickListener {
        void onclick(View view, int position);
    }


}
