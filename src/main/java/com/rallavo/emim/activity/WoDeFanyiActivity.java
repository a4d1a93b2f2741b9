/*
 * Shows the user's translations as two pages under two tabs: in progress (WdfyFanyizhongFragment)
 * and completed (WdfyYiwanchengFragment). Both pages are added once in onCreate and kept for the
 * life of the activity. A tab click hides one page, shows the other and sets the selected flags,
 * so the highlighted tab matches the visible page. The title bar's back icon finishes the
 * activity.
 */
package com.rallavo.emim.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.fragment.WdfyFanyizhongFragment;
import com.rallavo.emim.fragment.manager.fragment.WdfyYiwanchengFragment;
import com.rallavo.emim.view.TitleViewLayout;

/**
 * 我的翻译：翻译中和已完成两页
 */
public class WoDeFanyiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both pages are hidden and shown, never removed, so their views and loaded content survive
     * tab switches.
     */
    private Fragment fanyizhong;
    private Fragment yiwancheng;
    private TextView mFanyizhongTab;
    private TextView mYiwanchengTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_fanyi);
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        titleViewLayout.getTitleTex().setText("我的翻译");
        titleViewLayout.getBackImg().setOnClickListener(this);
        mFanyizhongTab = (TextView) findViewById(R.id.fanyizhong_tab);
        mYiwanchengTab = (TextView) findViewById(R.id.yiwancheng_tab);
        mFanyizhongTab.setOnClickListener(this);
        mYiwanchengTab.setOnClickListener(this);
        fanyizhong = new WdfyFanyizhongFragment();
        yiwancheng = new WdfyYiwanchengFragment();
        // A single transaction adds both pages and hides the completed one, so the in-progress
        // page is visible first, matching the tab selected below.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fanyizhong)
                .add(R.id.fragment_container, yiwancheng).hide(yiwancheng).commit();
        mFanyizhongTab.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fanyizhong_tab:
                // Hide and show go in one commit so both pages are never visible together. The two
                // selected flags are always set as a pair, leaving exactly one tab highlighted.
                getSupportFragmentManager().beginTransaction().hide(yiwancheng).show(fanyizhong).commit();
                mFanyizhongTab.setSelected(true);
                mYiwanchengTab.setSelected(false);
                break;
            case R.id.yiwancheng_tab:
                getSupportFragmentManager().beginTransaction().hide(fanyizhong).show(yiwancheng).commit();
                mFanyizhongTab.setSelected(false);
                mYiwanchengTab.setSelected(true);
                break;
        }
    }
}
