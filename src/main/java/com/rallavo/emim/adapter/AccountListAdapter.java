/*
 * Lists saved accounts from JSON strings and turns the last list position into an add row with its
 * own layout. getItemViewType picks the layout by position, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills only account rows with name and number. Account rows
 * report long presses with their view, whose tag holds the parsed JSON object, while the add row
 * reports taps with its position, each through a listener that may be unset.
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
import com.rallavo.emim.util.ViewUtils;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> accountList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * getItemViewType returns only these two codes; any other code would make onCreateViewHolder
     * return null.
     */
    private static int ITEM_TYPE = 1;
    private static int ITEM_ADD_TYPE = 2;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private int mPosition;

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public AccountListAdapter(Context context, List<String> accountList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.accountList = accountList;
    }

    /**
     * Replaces the reference and redraws all rows; the last element becomes the add row whatever
     * it holds.
     */
    public void setAccountList(List<String> accountList) {
        this.accountList = accountList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (ITEM_ADD_TYPE == viewType) {
            View view = layoutInflater.inflate(R.layout.account_list_add_item_layout, parent, false);
            holder = new ViewHolderAddItem(view);
        } else {
            if (ITEM_TYPE == viewType) {
                View view = layoutInflater.inflate(R.layout.account_list_item_layout, parent, false);
                holder = new ViewHolderItem(view);
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last index is always the add row: with three entries, positions 0 and 1 are accounts
        // and 2 is the add row, whose JSON is never parsed. An empty list has no rows at all.
        return position == accountList.size() - 1 ? ITEM_ADD_TYPE : ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row has nothing to bind, so only account holders are filled.
        if (holder instanceof ViewHolderItem) {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            JSONObject jsonObject = JSON.parseObject(accountList.get(position));
            viewHolderItem.setAccountName(jsonObject.getString("account_name"));
            viewHolderItem.setAccountNumber(jsonObject.getString("account_number"));
            // Keeps the parsed object on the row view so the long-press listener, which receives
            // only the view, can read the account through getTag.
            viewHolderItem.setTag(jsonObject);
        }
    }

    @Override
    public int getItemCount() {
        return accountList.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private TextView accountNumber;
        private TextView accountName;
        private View view;

        public ViewHolderItem(View itemView) {
            super(itemView);
            view = itemView;
            itemView.setOnLongClickListener(this);
            accountName = (TextView) ViewUtils.findView(itemView, R.id.account_name);
            accountNumber = (TextView) ViewUtils.findView(itemView, R.id.account_number);
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v);
            }
            // Returning true consumes the long press, even when no listener is set.
            return true;
        }

        public void setAccountName(String name) {
            accountName.setText(name);
        }

        public void setAccountNumber(String number) {
            accountNumber.setText(number);
        }

        public void setTag(Object object) {
            view.setTag(object);
        }

    }

    class ViewHolderAddItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolderAddItem(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The layout position here is the last index, since only that position uses this
                // holder.
                onItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
