/*
 * Adapter that shows numbered example rows, each built from a pair of spannable strings: index 0
 * is the title and index 1 the subtitle. A null list gives zero rows.
 */
package com.valnotra.lxclouddict.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.valnotra.lxclouddict.customui.CTextView;
import com.valnotra.lxclouddict.util.CommonUtil;

import java.util.List;

public class ExampleAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private List<SpannableString[]> dataList;
  private Context context;

  public ExampleAdapter(Context context, List<SpannableString[]> dataList)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.dataList = dataList;
  }

  public int getCount()
  {
    return this.dataList == null ? 0 : this.dataList.size();
  }

  public Object getItem(int position)
  {
    return this.dataList.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A fresh row is inflated on every call and the recycled view is ignored, so the holder stored
    // as the tag is never reused.
    convertView = this.inflater.inflate(R.layout.layout_item_example, null);

    ViewHolder holder = new ViewHolder();
    holder.no = ((TextView)convertView.findViewById(R.id.number));
    holder.title = ((CTextView)convertView.findViewById(R.id.title));
    holder.subTitle = ((CTextView)convertView.findViewById(R.id.subtitle));
    CommonUtil.copyText(this.context, holder.title, holder.subTitle);

    convertView.setTag(holder);

    SpannableString[] item = (SpannableString[])getItem(position);
    // Numbering is one-based, so position 2 shows "3.".
    holder.no.setText(position + 1 + ".");

    // Each item needs at least two elements, and null entries are shown as empty text.
    holder.title.setText(item[0] == null ? "" : item[0]);
    holder.subTitle.setText(item[1] == null ? "" : item[1]);

    // The title's tag carries the row position for code that later handles the title view.
    holder.title.setTag(Integer.valueOf(position));

    return convertView;
  }


  private class ViewHolder
  {

    TextView no;
    CTextView title;
    CTextView subTitle;

    private ViewHolder()
    {
    }
  }
}
