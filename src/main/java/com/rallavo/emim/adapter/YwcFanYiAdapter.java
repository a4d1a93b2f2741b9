/*
 * A RecyclerView adapter that lists completed translation orders, all with one row layout. Binding
 * chooses an icon and a length label from the entry's transType, then fills in the order id, the
 * begin date converted by CommonUtil.utc2Local and the fee. Taps anywhere on a row go to the
 * MyOnClickListener given to the constructor, together with the holder's adapter position.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.bean.ZuiJinWanChengBean;
import com.rallavo.emim.util.CommonUtil;

import java.util.ArrayList;

public class YwcFanYiAdapter extends RecyclerView.Adapter<YwcFanYiAdapter.MyViewHolder>{
    private ArrayList<ZuiJinWanChengBean.DataBean> dataBeens=new ArrayList<>();
    private Context context;
    private WindowManager windowManager;
    private MyOnClickListener myOnClickListener;

    public YwcFanYiAdapter(Context context, WindowManager windowManager, MyOnClickListener myOnClickListener) {
        this.context = context;
        this.windowManager = windowManager;
        this.myOnClickListener=myOnClickListener;
    }

    /**
     * Keeps the caller's list rather than a copy, and does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<ZuiJinWanChengBean.DataBean> dataBeens){
        this.dataBeens=dataBeens;
    }
    @Override
    public YwcFanYiAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_yiwancheng_layout,parent,false));
    }

    @Override
    public int getItemCount() {
        return dataBeens.size();
    }

    @Override
    public void onBindViewHolder(YwcFanYiAdapter.MyViewHolder holder, int position) {
        ZuiJinWanChengBean.DataBean bean=dataBeens.get(position);
        String type= bean.getTransType();
        // A null transType makes the string switch throw. A type not listed here sets neither the
        // icon nor the length label, so a recycled row keeps those from its earlier item.
        switch (type){
            case "TEXT":
                holder.lab_imgv.setImageDrawable(context.getResources().getDrawable(R.mipmap.wenzifanyi_icon));
                // Text and image orders show a character count, voice orders show seconds, and
                // chat orders show minutes.
                holder.shichang_tex.setText("字符数:"+bean.getTextLength());
                break;
            case "VOICE":
                holder.lab_imgv.setImageDrawable(context.getResources().getDrawable(R.mipmap.yuyinfanyi_icon));
                holder.shichang_tex.setText("时长:"+bean.getVoiceLength()+"s");
                break;
            case "IMAGE":
                holder.lab_imgv.setImageDrawable(context.getResources().getDrawable(R.mipmap.tufanyi_icon));
                holder.shichang_tex.setText("字符数:"+bean.getTextLength());
                break;
            case "CHAT":
                holder.lab_imgv.setImageDrawable(context.getResources().getDrawable(R.mipmap.zaixianpeifan_icon));
                holder.shichang_tex.setText("时长:"+bean.getChatTime()+"m");
                break;
        }
        holder.order_tex.setText("订单号："+bean.getOid());

        // The begin date is passed to CommonUtil.utc2Local, and its result is shown as the order
        // time.
        holder.ordertime_tex.setText(CommonUtil.utc2Local(bean.getBeginDate()));

        holder.price_tex.setText("¥ "+bean.getTranslatorFee());
    }
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView lab_imgv;
        private TextView order_tex;
        private TextView ordertime_tex;
        private TextView price_tex;
        private TextView shichang_tex;
        public MyViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, so a tap anywhere on it reaches onClick.
            itemView.setOnClickListener(this);
            lab_imgv=(ImageView)itemView.findViewById(R.id.lab_imgv);
            order_tex=(TextView)itemView.findViewById(R.id.order_tex);
            ordertime_tex=(TextView)itemView.findViewById(R.id.ordertime_tex);
            price_tex=(TextView)itemView.findViewById(R.id.price_tex);
            shichang_tex=(TextView)itemView.findViewById(R.id.shichang_tex);
        }

        @Override
        public void onClick(View v) {
            if(myOnClickListener!=null){
                // getAdapterPosition can be RecyclerView.NO_POSITION while an update is pending,
                // and it is passed on unchecked.
                myOnClickListener.onclick(v,getAdapterPosition());
            }
        }
    }

    public interface MyOnClickListener{
        void onclick(View view, int pos);
    }
}
