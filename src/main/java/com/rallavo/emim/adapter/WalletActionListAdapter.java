/*
 * Lists wallet actions as plain text rows. The adapter itself is the click listener for every row
 * view, so a click carries no position argument. Instead, each bind stores the row position in a
 * Bundle tag on the row view. Any OnItemClickListener can read that tag from the clicked view.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.ViewUtils;

import java.util.List;

public class WalletActionListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<String> actionList;

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Receives only the view. The row position is read from view.getTag() as a Bundle under
     * "item_position".
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WalletActionListAdapter(Context context,List<String> actionList) {
        this.context = context;
        this.actionList = actionList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.wallet_action_list_item_layout,parent,false);
        // Set once when the row is created. The position tag is refreshed on every bind, so
        // recycled rows report their current position.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String action = actionList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setWalletAction(action,position);
    }

    @Override
    public int getItemCount() {
        return actionList.size();
    }

    /**
     * Forwards the click only if a listener is set when the click happens.
     */
    @Override
    public void onClick(View v) {
        if(onItemClickListener!= null){
            onItemClickListener.onItemClick(v);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        private TextView walletAction;

        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            walletAction = (TextView) ViewUtils.findView(itemView,R.id.wallet_action);
        }

        /**
         * Puts the label and position together on the row. A Bundle holding "item_position"
         * replaces any earlier tag on the view, for example position 2 for the third row.
         */
        public void setWalletAction(String action,int position) {
            this.walletAction.setText(action);
            Bundle bundle = new Bundle();
            bundle.putInt("item_position",position);
            itemView.setTag(bundle);
        }
    }

    /**
     * Defined inside this adapter, so it is a different type from the OnItemClickListener used by
     * the other adapters.
     */
    public interface OnItemClickListener{
        void onItemClick(View view);
    }
}
