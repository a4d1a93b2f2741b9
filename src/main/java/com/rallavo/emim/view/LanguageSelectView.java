/*
 * Shows a list of languages in a popup under a given view and remembers the pick. OnCreateVeiw
 * builds the list content once and makes each click on the anchor open a new PopupWindow around
 * that same content. setLanguageList must supply the list before the popup first lays out its
 * rows. A row click stores the language under "language_type" through DataManager, moves the
 * highlight to that row and tells the listener.
 */
package com.rallavo.emim.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.bean.DataManager;
import com.rallavo.emim.util.ViewUtils;

import java.util.List;

/**
 * Description: 显示语言列表的View
 *
 */
public class LanguageSelectView implements AdapterView.OnItemClickListener {

    /**
     * Read by the adapter on every call; it is kept by reference, not copied.
     */
    private List<String> languageList;
    private ListView listView;
    private LanguageAdapter languageAdapter;
    /**
     * The most recently shown popup; each click on the anchor replaces it with a new one.
     */
    private PopupWindow languageListView;
    /**
     * Index of the highlighted row; it starts at 0, so the first language is highlighted before
     * any pick.
     */
    private int selectedPosition;
    private OnLanguageSelectedListener onLanguageSelectedListener;
    LayoutInflater layoutInflater;

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener onLanguageSelectedListener) {
        this.onLanguageSelectedListener = onLanguageSelectedListener;
    }

    /**
     * 创建整个popupView
     *
     * @param attachOnView 绑定的View
     * @param width        宽高（最好和绑定的View相等）
     */
    public void OnCreateVeiw(Activity activity, View attachOnView, int width) {
        layoutInflater = LayoutInflater.from(activity);
        View popView = layoutInflater.inflate(R.layout.language_select_dialog, null);
        listView = ViewUtils.findView(popView, R.id.language_list_view);
        languageAdapter = new LanguageAdapter();
        listView.setAdapter(languageAdapter);
        listView.setOnItemClickListener(this);

        final Activity mActivity = activity;
        final View attachView = attachOnView;
        final View popuView = popView;
        attachOnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The width argument only picks the width mode in show: WRAP_CONTENT gives half
                // the screen width, and any other value gives the anchor's own width.
                languageListView = show(mActivity, attachView, popuView, FrameLayout.LayoutParams.WRAP_CONTENT, width);
            }
        });
    }

    /**
     * Closes the popup if one is showing; before the first show it does nothing.
     */
    public void destoryView() {
        if (languageListView != null) {
            if (languageListView.isShowing()) {
                languageListView.dismiss();
            }
        }
    }

    public void setLanguageList(List<String> languageList) {
        this.languageList = languageList;
    }

    private PopupWindow show(Activity activity, View attachOnView, View popView, int popShowHeight, int popShowWidth) {

        // The same content view is reused for every popup, so it is first detached from the
        // previous popup's container. A view that still has a parent cannot be added to another
        // window.
        if (popView != null) {
            if (popView.getParent() != null) {
                ((ViewGroup) (popView.getParent())).removeAllViews();
            }
        }

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        attachOnView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int viewHeight = attachOnView.getHeight();

        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        popShowHeight = (popShowHeight == LinearLayout.LayoutParams.WRAP_CONTENT) ?
                LinearLayout.LayoutParams.WRAP_CONTENT : popShowHeight;

        // Example: WRAP_CONTENT on a 1080-pixel-wide display yields 540; passing 300 yields the
        // anchor's width, not 300.
        popShowWidth = (popShowWidth == LinearLayout.LayoutParams.WRAP_CONTENT) ?
                width / 2 : attachOnView.getWidth();

        layoutInflater.inflate(R.layout.language_select_dialog_item, null);
        PopupWindow popupWindow = new PopupWindow(popView, popShowWidth, popShowHeight, true);
        // must show with backgroundDrawable
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Placed at the anchor's left edge and just below its bottom, in screen coordinates from
        // the top-left.
        popupWindow.showAtLocation(attachOnView, Gravity.TOP | Gravity.LEFT, x, y + attachOnView.getHeight());
        popupWindow.update();
        return popupWindow;
    }

    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Requires languageList to be set, since the list view calls this as soon as it lays
            // out.
            return languageList.size();
        }

        @Override
        public Object getItem(int position) {
            return languageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row carries its ViewHolder in its tag, so the view lookup runs only for
            // new rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.language_select_dialog_item, null);
                viewHolder.language = ViewUtils.findView(convertView, R.id.language);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.language.setText(languageList.get(position));
            // The background is set on every bind, so a recycled row never keeps a stale
            // highlight.
            convertView.setBackgroundResource(selectedPosition == position ? R.color.aliceblue : R.color.blueviolet);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataManager.instance().putString("language_type", languageList.get(position), true);
        // child views are indexed from the first visible row, not by adapter position
        View selectedView = listView.getChildAt(selectedPosition - listView.getFirstVisiblePosition());
        // This is null when the old row has scrolled out of view. getView paints that row in the
        // normal color when it comes back, because selectedPosition is updated below.
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.color.blueviolet);
        }
        view.setBackgroundResource(R.color.aliceblue);
        selectedPosition = position;
        if (onLanguageSelectedListener != null) {
            onLanguageSelectedListener.OnLanguageSelected(languageList.get(position));
        }
    }

    private class ViewHolder {
        TextView language;
    }
}
