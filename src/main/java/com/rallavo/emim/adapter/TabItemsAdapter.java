/*
 * Builds tab rows for a list of titles and highlights the one at selectedPosition. getView reuses
 * convertView and its tagged ViewHolder when one is passed, and inflates a new row only otherwise.
 * setSelectedPosition only stores the index, so the caller must call notifyDataSetChanged for the
 * highlight to move.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.ViewUtils;

import java.util.List;

public class TabItemsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private List<String> tabTitles;

    /**
     * Starts at 0, so the first tab is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition=0;

    public TabItemsAdapter(Context context,List<String> tabTitles) {
        this.tabTitles = tabTitles;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return tabTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as a tag, which avoids repeated findView
        // calls.
        if(convertView==null)
        {
            //加载itemview的布局文件，并绑定viewHolder，为了重用，看起来便于阅读，把绑定控件单独拿出来放到其中，而不是直接写到getView中
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.tab_item_layout,parent,false);

            viewHolder.itemIcon = (TextView) ViewUtils.findView(convertView, R.id.item_icon);
            viewHolder.itemText = (TextView) ViewUtils.findView(convertView, R.id.item_name);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        //前景色和背景色根据选中item而定
        int background = (selectedPosition==position)? R.color.blue:R.color.gray_pressed;
        // Selected rows get blue text, and all others get black.
        int forground = (selectedPosition==position)? Color.BLUE: Color.BLACK;

        // The background goes on itemText, while the title and text color go on itemIcon.
        viewHolder.itemText.setBackgroundResource(background);
        viewHolder.itemIcon.setTextColor(forground);
        viewHolder.itemIcon.setText(tabTitles.get(position));


        return convertView;
    }

    /**
     * Any int is accepted. A value outside 0..getCount()-1 simply leaves no row highlighted.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    private class ViewHolder
    {
        private TextView itemIcon,itemText;

    }
}
