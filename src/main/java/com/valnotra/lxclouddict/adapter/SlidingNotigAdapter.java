/*
 * Adapter over a list of notification messages whose rows hold title, content and time text views.
 * getView inflates the row and builds a holder of its three text views only when no recycled view
 * is passed. Otherwise it returns the recycled view as it is.
 */
package com.valnotra.lxclouddict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.valnotra.lxclouddict.bean.NotificationMessage;

import java.util.List;

public class SlidingNotigAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<NotificationMessage> mNotificationMessage;
    private Context context;
    private int resource;

    private TextView titleTv;
    private TextView congtextTv;
    private TextView timeTv;

    /**
     * The data list must be non-null because getCount calls size on it without a check.
     */
    public SlidingNotigAdapter(Context context, List<NotificationMessage> data, int resource) {
        this.context = context;
        this.mNotificationMessage = data;
        this.resource = resource;
    }

    public int getCount() {
        return mNotificationMessage.size();

    }

    public Object getItem(int position) {
        return mNotificationMessage.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookups run once per row view, and the holder is kept as the view's
        // tag.
        if (convertView == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.new_sliding_notificationmg_lt_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.sliding_systmg_lvtitle_tv1);
            holder.text = (TextView) convertView.findViewById(R.id.sliding_systmg_lvcontext_tv1);
            holder.time = (TextView) convertView.findViewById(R.id.sliding_systmg_lvtime_tv1);
            convertView.setTag(holder);
        }
        return convertView;
    }


    /**
     * Holds the three text views found in an inflated row.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView text;
        public TextView time;
    }
}
