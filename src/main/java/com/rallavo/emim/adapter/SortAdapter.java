package com.rallavo.emim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.valnotra.lxclouddict.smsutil.SortModel;

import java.util.List;

/**
 * Country list grouped by first letter: each row shows the name and the dialling code, and the
 * first row of a letter also shows the letter above it. The list must already be sorted.
 */
public class SortAdapter extends BaseAdapter {

    private final Context context;
    private final List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_country, parent, false);
        }
        SortModel model = list.get(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.sort_catalog);
        String letter = model.getSortLetters();
        if (position == getPositionForSection(letter.charAt(0))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(letter);
        } else {
            catalog.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.sort_name)).setText(model.getName());
        ((TextView) convertView.findViewById(R.id.sort_area)).setText(model.getArea());
        return convertView;
    }

    /**
     * Position of the first row whose letter is the given character, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
