/*
 * Shows languages, each a JSON string with language and state keys, as rows with a toggle. Binding
 * parses the entry and sets label and toggle; switching a toggle saves the choice through
 * CommonUtil.saveSession and writes the new state back into the same list entry, keeping the
 * shared list in step with what the user switched.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;

import java.util.List;

public class LanguageSettingListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;

    public LanguageSettingListAdapter(Context context, List<String> datas) {
        this.context = context;
        // The caller's list object itself is kept and later changed in place by toggle events.
        languageList = datas;
        inflater = LayoutInflater.from(context);
    }

    private List<String> languageList;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public LanguageSettingListAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.find_language_setting_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = JSON.parseObject(languageList.get(position));
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // A missing or null state unboxes to boolean and throws NullPointerException. setChecked
        // fires the listener below when it changes the toggle, so binding can also save the
        // session and rewrite the entry.
        viewHolder.setLanguage(jsonObject.getString("language")).setSelecter(jsonObject.getBoolean("state"));
    }

    @Override
    public int getItemCount() {
        return languageList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView language;
        private ToggleButton selecter;
        private boolean isSelected;
        private String selectedLanguage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            language = (TextView) ViewUtils.findView(itemView, R.id.language);
            selecter = (ToggleButton) ViewUtils.findView(itemView, R.id.language_choice);
            selecter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read when the event fires, not at construction, because the
                    // holder is reused for different rows.
                    int position = getLayoutPosition();
                    isSelected = isChecked;
                    JSONObject jsonObject = JSON.parseObject(languageList.get(position));
                    CommonUtil.saveSession(context, jsonObject.getString("language"), isChecked);
                    // The entry is serialized again with the new state so a later rebind of this
                    // row shows the toggle as the user left it.
                    jsonObject.put("state", isChecked);
                    languageList.set(position, jsonObject.toJSONString());
                }
            });
        }

        public ItemViewHolder setLanguage(String language) {
            this.language.setText(language);
            // Holds the text of the row last bound to this holder.
            selectedLanguage = language;
            return this;
        }

        public String getSelectedLanguage() {
            return selectedLanguage;
        }

        public ItemViewHolder setSelecter(boolean selecter) {
            this.selecter.setChecked(selecter);
            return this;
        }

    }
}
