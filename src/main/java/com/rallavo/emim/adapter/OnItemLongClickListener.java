/*
 * Callback that receives only the long-pressed view, with no position.
 */
package com.rallavo.emim.adapter;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view);
}
