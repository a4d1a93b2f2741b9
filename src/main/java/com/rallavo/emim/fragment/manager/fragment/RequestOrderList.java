/*
 * Hosts a two-tab screen: a CustomGridView of tab titles sits above a ViewPager whose pages are
 * pre-inflated views, each paired with a controller (RequireTranslate at index 0, OnlineTranslate
 * at index 1). tabTitles, tabContentViews and iRequireTranslates are parallel lists indexed by tab
 * position. selectPosition is the shared selected index that TabItemsAdapter reads to highlight a
 * title. Clicking a title moves the pager, and a page change moves the highlight and has the
 * matching controller build its page through onCreateView. onCreateView must run initView,
 * initTabView and initData in that order, because each step uses what the previous one created.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class RequestOrderList extends BaseFragment implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {



    private LayoutInflater layoutInflater;
    private List<String> tabTitles;
    private CustomGridView tabItems;
    private ViewPager tabContent;
    private int selectPosition;

    private TabItemsAdapter tabItemsAdapter;
    private TabContentAdapter tabContentAdapter;
    private List<View> tabContentViews;
    private List<IRequireTranslateFragment> iRequireTranslates;
    private IRequireTranslateFragment iRequireTranslateFragment;


    private Bundle bundle;
    private RequireTranslate requireTranslate;
    private OnlineTranslate onlineTranslate;
    private TextView back;
    private TextView title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 请求读取文件权限
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(MainActivity.getTopActivity(), perm, 111);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_require_translate, container, false);
        initView(content);
        // Needs layoutInflater from initView; initData then needs both the title list and the page
        // views built here.
        initTabView();
        initData();
        return content;
    }

    private void initView(View content) {
        ((MainActivity) getActivity()).setFragmentTitle("抢单");
        tabTitles = new ArrayList<>();
        layoutInflater = LayoutInflater.from(getActivity());
        tabItems = ViewUtils.findView(content, R.id.tab_item);
        tabContent = ViewUtils.findView(content, R.id.view_viewpager);
        // Titles are index-aligned with the pages and controllers added in initTabView, and the
        // grid gets one column per title, so adding a tab means adding to all three lists.
        tabTitles.add("求翻译");
        tabTitles.add("在线陪翻");
        tabItems.setNumColumns(tabTitles.size());

    }

    private void initTabView() {
        tabContentViews = new ArrayList<>();
        iRequireTranslates = new ArrayList<>();
        // Both pages use the same layout inflated with no parent; the ViewPager attaches them
        // later through TabContentAdapter.
        tabContentViews.add(layoutInflater.inflate(R.layout.lcim_conversation_list_fragment, null));
        requireTranslate = new RequireTranslate(this);
        iRequireTranslates.add(requireTranslate);
        tabContentViews.add(layoutInflater.inflate(R.layout.lcim_conversation_list_fragment, null));
        onlineTranslate = new OnlineTranslate(this);
        iRequireTranslates.add(onlineTranslate);
    }

    /**
     * Only redraws the titles, which picks up the current selectPosition for highlighting.
     */
    public void updateTabItems() {
        tabItemsAdapter.notifyDataSetChanged();
    }

    private void initData() {
        tabItemsAdapter = new TabItemsAdapter(getContext(), tabTitles);
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);
        bundle = getArguments();
        // An argument type of 2 opens the second tab; a missing bundle or any other value opens
        // the first.
        if (bundle != null && 2 == bundle.getInt("type")) {
            selectPosition = 1;
        } else
            selectPosition = 0;


        tabItemsAdapter.notifyDataSetChanged();

        tabContentAdapter = new TabContentAdapter(tabContentViews);
        tabContent.setAdapter(tabContentAdapter);
        tabContent.setOnPageChangeListener(this);
        // The listener is set before this call, so starting on tab 1 goes through onPageSelected;
        // on tab 0 the pager is already at that item and no selection callback fires.
        tabContent.setCurrentItem(selectPosition);

        iRequireTranslateFragment = iRequireTranslates.get(selectPosition);
        // The starting controller is built directly here so the first page is populated even when
        // no selection callback fires.
        iRequireTranslateFragment.onCreateView(getActivity(), tabContentViews.get(selectPosition));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setCurrentItem calls onPageSelected while selectPosition still holds the old tab, which
        // is how that method finds the title to un-highlight; the assignment below must stay after
        // it.
        tabContent.setCurrentItem(position);
        selectPosition = position;
        tabItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Only the second tab asks for microphone access; request code 1 is the one answered
            // below with a toast when denied.
            if (position == 1 && ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                String[] perm = {Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(getActivity(), perm, 1);
            }
            // getChildAt returns null when the grid has no child at that index yet, such as before
            // layout. The resulting NullPointerException is caught below, which skips the
            // remaining steps for that selection.
            View view = tabItems.getChildAt(selectPosition);
            TabItemsAdapter.ViewHolder oldViewHolder = (TabItemsAdapter.ViewHolder) view.getTag();
            oldViewHolder.itemText.setVisibility(View.INVISIBLE);


            TabItemsAdapter.ViewHolder viewHolder = (TabItemsAdapter.ViewHolder) tabItems.getChildAt(position).getTag();
            viewHolder.itemText.setVisibility(View.VISIBLE);
            selectPosition = position;
            tabItemsAdapter.notifyDataSetChanged();

            // The controller's onCreateView runs on every selection, not just the first, with the
            // page view that was already inflated.
            iRequireTranslateFragment =  iRequireTranslates.get(position);
            iRequireTranslateFragment.onCreateView(getActivity(), tabContentViews.get(position));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is read, matching the single permission requested under
                // code 1.
                boolean hasPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    Toast.makeText(getContext(), "请开启录音应用权限", Toast.LENGTH_LONG).show();
                }
                break;
            // Code 2 takes no action and falls through into default.
            case 2:
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                }
            default:
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // popToBack comes from BaseFragment.
            case R.id.back:
                popToBack();
                break;

            default:
                break;
        }
    }


    private class TabItemsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<String> tabTitles;

        public TabItemsAdapter(Context ctx, List<String> tabTitles) {
            this.tabTitles = tabTitles;
            layoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // This is the same list instance as the fragment's tabTitles, so the count follows its
            // size.
            return this.tabTitles.size();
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
            ViewHolder viewHolder = null;
            // The ViewHolder is kept in the view tag, and onPageSelected reads it back from the
            // grid's children to toggle the indicator.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.tab_item_layout, parent, false);
                convertView.setBackgroundResource(R.color.whitesmoke);

                viewHolder.itemIcon = ViewUtils.findView(convertView, R.id.item_icon);
                viewHolder.itemText = ViewUtils.findView(convertView, R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The selected tab gets a blue indicator background and blue text, the others
            // gray_pressed and black; itemIcon is the view that shows the title text.
            viewHolder.itemText.setBackgroundResource(selectPosition == position ? R.color.blue : R.color
                    .gray_pressed);
            viewHolder.itemIcon.setTextColor(selectPosition == position ? Color.BLUE : Color.BLACK);
            viewHolder.itemIcon.setText(tabTitles.get(position));
            return convertView;
        }

        private class ViewHolder {
            TextView itemIcon;
            TextView itemText;
        }


    }

    /**
     * Serves pre-built views instead of creating them, so each position always maps to the same
     * View.
     */
    public static class TabContentAdapter extends PagerAdapter {
        private List<View> contentList;

        public TabContentAdapter(List<View> contentList) {
            this.contentList = contentList;
        }

        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = contentList.get(position);
            // A View can have only one parent, so this depends on destroyItem removing the same
            // view before its position is instantiated again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(contentList.get(position));
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, refreshes only the tab at selectPosition and sets the same title
        // that initView sets.
        if (!hidden) {
            switch (selectPosition) {
                case 0:
                     requireTranslate.onRefresh();
                    break;
                case 1:
                    onlineTranslate.onRefresh();
                    break;
                default:
                    break;
            }
            ((MainActivity) getActivity()).setFragmentTitle("抢单");
        }
    }
}
