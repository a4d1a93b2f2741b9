package com.rallavo.emim.adapter;

import android.view.View;

/**
 * Click on a row of a RecyclerView list, with the row's position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
