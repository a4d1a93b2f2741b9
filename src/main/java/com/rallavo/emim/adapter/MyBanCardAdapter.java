/*
 * Lists bank cards from BanCardBean.DataBean objects, showing bank name and card number per row.
 * Each row reports taps and long presses to two separate listeners given at construction, passing
 * the row view and its adapter position.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.bean.BanCardBean;

import java.util.ArrayList;

public class MyBanCardAdapter extends RecyclerView.Adapter<MyBanCardAdapter.MyViewHolder> {

    private Context context;
    private MyLongOnclickListener myLongOnclickListener;
    private MyOnclickListener myOnclickListener;

    /**
     * Starts empty, so getItemCount is 0 before setData.
     */
    private ArrayList<BanCardBean.DataBean> banCardBeens = new ArrayList<>();

    public MyBanCardAdapter(Context context, MyLongOnclickListener myLongOnclickListener, MyOnclickListener myOnclickListener) {
        this.context = context;
        this.myLongOnclickListener = myLongOnclickListener;
        this.myOnclickListener = myOnclickListener;
    }

    /**
     * Only replaces the reference; visible rows change only after the RecyclerView is notified.
     */
    public void setData(ArrayList<BanCardBean.DataBean> banCardBeens) {
        this.banCardBeens = banCardBeens;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mybancard_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BanCardBean.DataBean dataBean = banCardBeens.get(position);

        // Three leading spaces are put before the bank name.
        holder.bancardName_tex.setText("   " + dataBean.getBank());//银行名称
        holder.bancardNember_tex.setText(dataBean.getBankCard());//银行卡号


    }

    @Override
    public int getItemCount() {
        return banCardBeens.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        private TextView bancardName_tex;
        private TextView bancardNember_tex;

        public MyViewHolder(View itemView) {
            super(itemView);

            bancardName_tex = (TextView) itemView.findViewById(R.id.bancardName_tex);
            bancardNember_tex = (TextView) itemView.findViewById(R.id.bancardNember_tex);
            // Both listeners are registered on the whole row view.
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (myLongOnclickListener != null) {
                myLongOnclickListener.onItemClick(v, getAdapterPosition());
            }

            // Returning true consumes the long press, so the row's click handler does not also run
            // for it, even when no long-press listener is set.
            return true;
        }

        @Override
        public void onClick(View v) {
            if (myOnclickListener != null) {
                // getAdapterPosition may be NO_POSITION (-1) while adapter updates are pending.
                myOnclickListener.onItemClick(v, getAdapterPosition());
            }

        }


    }

    /**
     * Both interfaces declare the same onItemClick signature; each event goes only to the object
     * passed in the matching constructor slot.
     */
    public interface MyLongOnclickListener {
        void onItemClick(View view, int position);
    }

    public interface MyOnclickListener {
        void onItemClick(View view, int position);
    }
}
