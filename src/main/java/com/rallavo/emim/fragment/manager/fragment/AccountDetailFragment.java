/*
 * Builds a two-tab detail screen: a one-row grid of tab labels sits above a ViewPager, and each
 * page is a pre-inflated layout paired with an IRequireTranslateFragment helper that fills it.
 * Tapping a label only moves the pager. The pager's onPageSelected callback then moves the
 * highlight, stores selectPosition (which TabItemsAdapter reads when colouring cells), and hands
 * the page view to the matching helper. Setup starts only the first helper; the others start when
 * their page is selected.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen: a grid of tab labels above a ViewPager. tabTitles, tabContentViews and
 * iRequireTranslateFragments are parallel lists, so index i in each belongs to the same tab.
 */
public class AccountDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    private LayoutInflater layoutInflater;

    private CustomGridView tabItems;
    private ViewPager tabContent;

    private TabItemsAdapter tabItemsAdapter;
    private TabContentAdapter tabContentAdapter;
    private List<String> tabTitles;
    private List<View> tabContentViews;
    private List<IRequireTranslateFragment> iRequireTranslateFragments;
    /**
     * Index of the highlighted tab, starting at 0 so the first label is coloured before any page
     * change. It is written only in onPageSelected and read by TabItemsAdapter.getView.
     */
    private int selectPosition;
    /**
     * Helper for the page now shown; it is replaced on every page selection.
     */
    private IRequireTranslateFragment iRequireTranslateFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.require_translate_fragment_layout, container, false);
        ((MainActivity) getActivity()).setFragmentTitle("明细");
        initTabView(view);
        return view;
    }

    private void initTabView(View view) {
        tabTitles = new ArrayList<>();
        tabContentViews = new ArrayList<>();
        iRequireTranslateFragments = new ArrayList<>();

        layoutInflater = LayoutInflater.from(getActivity());

        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_items);
        tabContent = (ViewPager) ViewUtils.findView(view, R.id.vp_view);

        tabTitles.add("收入");
        tabTitles.add("提现");

        // Page views are inflated without a parent so they stand alone; TabContentAdapter adds
        // them to the pager and removes them again as pages are created and destroyed.
        tabContentViews.add(layoutInflater.inflate(R.layout.account_incoming_layout, null));
        iRequireTranslateFragments.add(new AccountIncomingDetail());

        tabContentViews.add(layoutInflater.inflate(R.layout.withdraw_cash_detail_layout, null));
        // setBaseFragment's return value is what gets stored, so it must be the helper itself.
        iRequireTranslateFragments.add(new WithdrawCashDetail().setBaseFragment(AccountDetailFragment.this));

        tabItemsAdapter = new TabItemsAdapter(getContext(), tabTitles);
        // One column per title keeps every label in a single row; two titles give two columns.
        tabItems.setNumColumns(tabTitles.size());
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);

        tabContentAdapter = new TabContentAdapter(tabContentViews);
        tabContent.setAdapter(tabContentAdapter);
        tabContent.setOnPageChangeListener(this);

        // The page-change listener is attached only after setAdapter, so the first helper is
        // started directly here rather than by onPageSelected.
        iRequireTranslateFragment = iRequireTranslateFragments.get(0);
        iRequireTranslateFragment.onCreateView(getActivity(), tabContentViews.get(0));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions other than 0 and 1 do nothing. A smooth scroll to the page leads to
        // onPageSelected, which moves the highlight.
        switch (position) {
            case 0:
                tabContent.setCurrentItem(0, true);
                break;

            case 1:
                tabContent.setCurrentItem(1, true);
                break;
            default:
                break;
        }

        // Redraws the labels; the highlight colours follow selectPosition, which only
        // onPageSelected changes.
        tabItemsAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // The grid's child index is used as the adapter position; with every tab in one row
            // these coincide.
            View moveView = tabItems.getChildAt(selectPosition);
            // If a child or its tag is missing, the NullPointerException is caught below and the
            // remaining steps, including starting the helper, are skipped for this selection.
            final TabItemsAdapter.ViewHolder oldViewHolder = (TabItemsAdapter.ViewHolder) moveView.getTag();
            oldViewHolder.itemText.setVisibility(View.INVISIBLE);

            TabItemsAdapter.ViewHolder viewHolder = (TabItemsAdapter.ViewHolder) tabItems.getChildAt(position).getTag();
            viewHolder.itemText.setVisibility(View.VISIBLE);
            // selectPosition must be set before notifyDataSetChanged so getView colours the new
            // tab as selected and the others as not.
            selectPosition = position;
            tabItemsAdapter.notifyDataSetChanged();

            iRequireTranslateFragment = iRequireTranslateFragments.get(position);
            // This runs on every selection, not just the first, so helpers must tolerate repeated
            // calls; AccountIncomingDetail guards its one-time setup and reloads each time.
            iRequireTranslateFragment.onCreateView(getActivity(), tabContentViews.get(position));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        tabItems.setFocusable(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this screen's title when it is shown again, since the activity title is shared
        // with other fragments.
        if (!hidden) {
            ((MainActivity) getActivity()).setFragmentTitle("明细");
        }
    }

    /**
     * Builds one grid cell per title. Cell colours depend on the outer selectPosition, so changing
     * that value only shows after notifyDataSetChanged.
     */
    private class TabItemsAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Holder pattern: views are looked up once and cached in the tag, and onPageSelected
            // also reads this tag to reach itemText.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.tab_item_layout, parent, false);

                viewHolder.itemIcon = (TextView) ViewUtils.findView(convertView, R.id.item_icon);
                viewHolder.itemText = (TextView) ViewUtils.findView(convertView, R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Example: with selectPosition 1, cell 1 gets the blue background and cell 0 gets
            // gray_pressed.
            viewHolder.itemText.setBackgroundResource(selectPosition == position ? R.color.blue : R.color.gray_pressed);

            viewHolder.itemIcon.setTextColor(selectPosition == position ? Color.BLUE : Color.BLACK);

            // The title is shown in itemIcon; itemText only carries the selection colour.
            viewHolder.itemIcon.setText(tabTitles.get(position));
            return convertView;
        }

        private class ViewHolder {
            TextView itemText;
            TextView underLine;
            TextView itemIcon;
        }
    }

    /**
     * Serves the fixed page views from the list. instantiateItem returns the view itself, so
     * isViewFromObject is an identity check.
     */
    private class TabContentAdapter extends PagerAdapter {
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
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = contentList.get(position);
            // The same view instance is added each time, so a page keeps its state across destroy
            // and re-create; destroyItem must remove it first or adding it again would fail.
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(contentList.get(position));
        }
    }
}
