/*
 * Displays a fixed run of twenty rows from the gongzi item layout, each with its four text fields
 * cleared; no data source feeds the rows.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavo.emim.activity.R;

public class GongziAdapter extends RecyclerView.Adapter<GongziAdapter.MyViewHolder> {

    private Context context;

    public GongziAdapter(Context context) {
        this.context = context;
    }

    private void setData() {
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gongzi_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Every field is set to empty, so a recycled row never shows text left from an earlier
        // bind.
        holder.type_tex.setText("");
        holder.shichang_tex.setText("");
        holder.money_tex.setText("");
        holder.tiem_tex.setText("");

    }

    @Override
    public int getItemCount() {
        // The count is fixed at 20, independent of any data, so the list always holds twenty blank
        // rows.
        return 20;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView type_tex;
        private TextView shichang_tex;
        private TextView money_tex;
        private TextView tiem_tex;

        public MyViewHolder(View itemView) {
            super(itemView);
            type_tex = (TextView) itemView.findViewById(R.id.type_tex);
            shichang_tex = (TextView) itemView.findViewById(R.id.shichang_tex);
            money_tex = (TextView) itemView.findViewById(R.id.money_tex);
            tiem_tex = (TextView) itemView.findViewById(R.id.tiem_tex);
        }
    }
}
