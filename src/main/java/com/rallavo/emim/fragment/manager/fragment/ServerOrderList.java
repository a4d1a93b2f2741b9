/*
 * Hosts two order-history tabs, a request-translation list and an online-interpretation list, as a
 * two-column tab strip above a ViewPager. onCreateView builds state in a fixed order: initView
 * creates the titles and inflater, initTabView inflates one page view per tab and pairs it with a
 * controller at the same index, and initData wires both adapters and binds the initially selected
 * controller. selectPosition is shared state: the tab adapter reads it to colour the selected tab,
 * and onPageSelected reads it as the previously selected tab before overwriting it. A controller
 * attaches to its page view when its tab is selected, and the selected one is refreshed again
 * whenever the fragment becomes visible.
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

/**选择服务器记录或者申请服务
 */
public class ServerOrderList extends BaseFragment implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Tab labels; index 0 is the request-translation list and index 1 the online list, matching
     * the page and controller order built in initTabView.
     */
    private List<String> tabTitles;
    /**
     * Page views, indexed the same way as tabTitles and iRequireTranslates.
     */
    private List<View> tabContentViews;
    /**
     * Page controllers in tab order; each one is handed its page view through onCreateView when
     * its tab is selected.
     */
    private List<IRequireTranslateFragment> iRequireTranslates;
    /**
     * Controller of the currently selected page, reassigned on every page selection.
     */
    private IRequireTranslateFragment iRequireTranslateFragment;
    private LayoutInflater layoutInflater;
    private CustomGridView tabItems;//底部的2个小按钮
    private ViewPager tabContent;
    private TabItemsAdapter tabItemsAdapter;
    private TabContentAdapter tabContentAdapter;
    private Bundle bundle;
    /**
     * Index of the selected tab, 0 or 1. It drives highlighting in TabItemsAdapter.getView and
     * tells onPageSelected which old indicator to hide, so it may only change after that hiding is
     * done.
     */
    private int selectPosition;

    private ServerOnlineTranslate serverOnlineTranslate;
    private ServerRequireTranslate serverRequireTranslate;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                       @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_require_translate, container, false);
        initView(content);
        initTabView();
        initData();
        return content;
    }

    private void initView(View content) {
        ((MainActivity) getActivity()).setFragmentTitle("服务历史");

        tabTitles = new ArrayList<>();
        layoutInflater = LayoutInflater.from(getActivity());
        tabItems = (CustomGridView) ViewUtils.findView(content, R.id.tab_item);
        tabContent = (ViewPager) ViewUtils.findView(content, R.id.view_viewpager);

        // The number of titles sets the grid's column count below, so another title would also
        // need a matching page view and controller in initTabView.
        tabTitles.add("求翻译");
        tabTitles.add("在线陪翻");
        { // 每个标签占一列
            tabItems.setNumColumns(tabTitles.size());
        }


    }

    /**
     * Both pages inflate the same list layout and differ only in the controller paired with them;
     * the views are inflated without a parent because TabContentAdapter adds them to and removes
     * them from the pager itself.
     */
    private void initTabView() {
        tabContentViews = new ArrayList<>();
        iRequireTranslates = new ArrayList<>();
        tabContentViews.add(layoutInflater.inflate(R.layout.lcim_conversation_list_fragment, null));
        serverRequireTranslate = new ServerRequireTranslate(this);
        iRequireTranslates.add(serverRequireTranslate);

        tabContentViews.add(layoutInflater.inflate(R.layout.lcim_conversation_list_fragment, null));
        serverOnlineTranslate = new ServerOnlineTranslate(this);
        iRequireTranslates.add(serverOnlineTranslate);

    }

    /**
     * Redraws the tab strip so the highlight colours follow the current selectPosition.
     */
    public void updateTabItems() {
        tabItemsAdapter.notifyDataSetChanged();
    }

    private void initData() {
        tabItemsAdapter = new TabItemsAdapter(getContext(), tabTitles);
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);

        // An argument "type" equal to 2 opens on the online tab; a missing bundle or any other
        // value falls back to tab 0.
        bundle = getArguments();
        if (bundle !=null && 2 == bundle.getInt("type") ){
            selectPosition = 1;
        }else{
            selectPosition = 0;
        }
        // Runs before the pager is set up, so the tab strip already shows the chosen tab
        // highlighted.
        tabItemsAdapter.notifyDataSetChanged();
        tabContentAdapter = new TabContentAdapter(tabContentViews);
        tabContent.setAdapter(tabContentAdapter);
        tabContent.setOnPageChangeListener(this);
        tabContent.setCurrentItem(selectPosition);


        // The initial page is bound here explicitly, because a page view gets its controller only
        // through this call or through onPageSelected.
        iRequireTranslateFragment = iRequireTranslates.get(selectPosition);
        iRequireTranslateFragment.onCreateView(getActivity(), tabContentViews.get(selectPosition));
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setCurrentItem dispatches onPageSelected when the page actually changes, and that
        // callback still needs the old selectPosition to hide the old indicator; that is why
        // selectPosition is assigned only after this call.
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

            // The online tab asks for RECORD_AUDIO with request code 1, which
            // onRequestPermissionsResult answers; the page switch continues whether or not the
            // permission is granted.
            if(position == 1 && ContextCompat.checkSelfPermission(getContext(), Manifest
                    .permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                String[] perms = {Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(getActivity(), perms, 1);
            }

            // Grid children are looked up by tab index, and the ViewHolder stored as each cell's
            // tag in getView gives direct access to that tab's indicator view.
            View view = tabItems.getChildAt(selectPosition);
            TabItemsAdapter.ViewHolder oldViewHolder = (TabItemsAdapter.ViewHolder)view.getTag();
            oldViewHolder.itemText.setVisibility(View.INVISIBLE);

            TabItemsAdapter.ViewHolder viewHolder = (TabItemsAdapter.ViewHolder) tabItems.getChildAt(position).getTag();
            viewHolder.itemText.setVisibility(View.VISIBLE);

            selectPosition = position;
            tabItemsAdapter.notifyDataSetChanged();
            // Rebinding calls the controller's onCreateView on the same page view each time the
            // tab is selected, which for ServerRequireTranslate rebuilds its list and loads it
            // again.
            iRequireTranslateFragment = iRequireTranslates.get(position);
            iRequireTranslateFragment.onCreateView(getActivity(), tabContentViews.get(position));
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the RECORD_AUDIO request made in onPageSelected; a refusal shows a long toast
        // asking the user to enable recording.
        switch (requestCode){
            case 1:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){

                }else{
                    Toast.makeText(getContext(),"请开启录音应用权限",Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){

                }else{

                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Renders the tab strip from the same title list the fragment holds, reading the outer
     * selectPosition to decide which tab is highlighted.
     */
    private class TabItemsAdapter extends BaseAdapter {

        private List<String> tabTitles;
        private LayoutInflater layoutInflater;

        public TabItemsAdapter(Context context, List<String> tabTitles) {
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
            // New cells get their background and a ViewHolder stored as the tag; onPageSelected
            // reads that tag to toggle the indicator.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.tab_item_layout, parent, false);


                convertView.setBackgroundResource(R.color.whitesmoke);
                viewHolder.itemIcon = (TextView) ViewUtils.findView(convertView, R.id.item_icon);
                viewHolder.itemText = (TextView) ViewUtils.findView(convertView, R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // The selected tab gets a blue bar and a blue label, the others a grey bar and a black
            // label; with selectPosition 1, cell 0 is grey and black and cell 1 is blue.
            viewHolder.itemText.setBackgroundResource(selectPosition == position ?
                    R.color.blue : R.color.gray_pressed);
            viewHolder.itemIcon.setTextColor(selectPosition == position ?
                    Color.BLUE : Color.BLACK);

            // The title goes into the itemIcon view; itemText serves only as the coloured
            // indicator bar.
            viewHolder.itemIcon.setText(tabTitles.get(position));


            return convertView;
        }


        private class ViewHolder {
            TextView itemIcon;
            TextView itemText;
        }
    }


    /**
     * Shows the pre-inflated page views directly instead of creating fragments, so each page keeps
     * the same view object while it is added and removed.
     */
    public static class TabContentAdapter extends PagerAdapter {

        private List<View> contentList;

        public TabContentAdapter(List<View> viewList) {
            contentList = viewList;
        }

        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = contentList.get(position);
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in contentList so instantiateItem can add it back later.
            container.removeView(contentList.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the back view hands navigation to BaseFragment's popToBack.
            case R.id.back:
                popToBack();
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the list of the selected tab is reloaded and the same
        // title as in initView is set again.
        if (!hidden)
        {
            switch (selectPosition){
                case 0:
                        serverRequireTranslate.onRefresh();
                    break;
                case 1:
                        serverOnlineTranslate.onRefresh();
                    break;
            }
            ((MainActivity) getActivity()).setFragmentTitle("服务历史");
        }}
}
