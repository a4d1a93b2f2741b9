/*
 * Builds a screen with a grid of two tab titles, a language button and a submit button. The
 * language button opens a single-choice dialog over the entries of Var.getOnlineDICTS. Picking one
 * stores its position under "onlineindex" and its value under "online" through CommonUtil's
 * session. changeOnlineDictHint then reads that position back and puts the matching short name on
 * the button. The submit button opens the chat conversation activity for a fixed peer id.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;
import com.valnotra.lxclouddict.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineTranslateFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Its text is the short name of the chosen language, set only by changeOnlineDictHint after a
     * choice in the dialog.
     */
    private Button online_language;
    private Button online_btnSubmit;
    private CustomGridView tabItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.new_online_translate, container, false);
        online_language = (Button) ViewUtils.findView(content, R.id.id_online_language);
        online_language.setOnClickListener(this);
        online_btnSubmit = (Button) ViewUtils.findView(content, R.id.id_online_btnSubmit);
        online_btnSubmit.setOnClickListener(this);
        tabItems = (CustomGridView) ViewUtils.findView(content, R.id.tab_items);
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("求翻译");
        tabTitles.add("在线陪翻");
        TabItemsAdapter tabItemsAdapter = new TabItemsAdapter(getContext(), tabTitles);
        // The column count equals the title count, so with two titles both tabs sit side by side
        // in one row.
        tabItems.setNumColumns(tabTitles.size());
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);
        return content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_online_language:
                showOnlineDictDialog();
                break;
            case R.id.id_online_btnSubmit:
                // The peer id extra names the conversation partner that LCIMConversationActivity
                // opens; it is the same literal on every click.
                Intent intent = new Intent(getContext(), LCIMConversationActivity.class);
                intent.putExtra(LCIMConstants.PEER_ID, "Tom");
                getContext().startActivity(intent);
                break;
        }
    }

    private void showOnlineDictDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog)); // 先得到构造器
        builder.setTitle("选择陪翻语言");
        // The saved position defaults to 0 when nothing has been stored yet.
        int index = CommonUtil.getSession(getActivity()).getInt("onlineindex", 0);
        // The dictionary list can be shorter than when the position was saved, so an out-of-range
        // value falls back to 0. For example, a stored 5 with 3 entries gives 0, so the dialog
        // never checks an item that does not exist.
        if (index >= Var.getOnlineDICTS(getActivity()).size()) {
            index = 0;
        }

        // The labels are the map's keys in its iteration order. Because keys and values come from
        // the same map, position `which` in the click handler points at the value of the clicked
        // label.
        builder.setSingleChoiceItems(Var.getOnlineDICTS(getActivity()).keySet().toArray(new String[]{}), index,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With `which` = 1, the second value in iteration order is saved as
                        // "online", and 1 is saved as "onlineindex".
                        String dict = Var.getOnlineDICTS(getActivity()).values()
                                .toArray()[which].toString();
                        CommonUtil.saveSession(getActivity(), "onlineindex",
                                which);
                        CommonUtil.saveSession(getActivity(), "online",
                                dict);
                        // This runs after both saves because it reads the position back from the
                        // session rather than taking `which`.
                        changeOnlineDictHint();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * The position is clamped against the size of the dictionary map but used to index the
     * short-name array. The two must therefore hold the same number of entries in the same order.
     */
    private void changeOnlineDictHint() {
        int index = CommonUtil.getSession(getActivity()).getInt("onlineindex",
                0);
        if (index >= Var.getOnlineDICTS(getActivity()).size()) {
            index = 0;
        }
        online_language.setText(Var.getOnlineDictShort(getActivity())[index]);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * 求翻译  在线陪翻切换列表
     */
    private class TabItemsAdapter extends BaseAdapter {

        /**
         * Holds the list passed in by onCreateView; getCount and getView read it at every call.
         */
        private List<String> tabTitles;

        private LayoutInflater layoutInflater;

        public TabItemsAdapter(Context context, List<String> tabTitles) {
            this.tabTitles = tabTitles;
            this.layoutInflater = LayoutInflater.from(context);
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
            // Item ids are plain positions, so with two titles the ids are 0 and 1.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A cell is inflated only when the grid has no view to reuse. The holder stored as the
            // view's tag lets reused cells skip the findView lookups.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.tab_item_layout, parent, false);
                viewHolder.itemIcon = (TextView) ViewUtils.findView(convertView, R.id.item_icon);
                viewHolder.itemText = (TextView) ViewUtils.findView(convertView, R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the second cell (position 1) shows itemText. INVISIBLE rather than GONE keeps
            // the same space in both cells, so their layouts line up.
            viewHolder.itemText.setVisibility(1 == position ? View.VISIBLE : View.INVISIBLE);
            // The tab title goes into the view held as itemIcon, not into itemText.
            viewHolder.itemIcon.setText(tabTitles.get(position));
            return convertView;
        }

        private class ViewHolder {
            TextView itemText;
            TextView itemIcon;
            TextView underLine;
        }
    }
}
