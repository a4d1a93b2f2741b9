package com.rallavo.emim.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.fragment.manager.FragmentName;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.CommonUtil;

import cn.leancloud.chatkit.LCChatKit;

/**
 * Main screen after login: a title the pages set, the page container and a bar of four pages
 * (抢单, 服务历史, 个人中心, 设置), one instance each, shown and hidden. 抢单 is shown first.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static MainActivity topActivity;

    public static MainActivity getTopActivity() {
        return topActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super: pages restored there may already ask for it.
        topActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        titleViewLayout.getBackImg().setOnClickListener(this);
        findViewById(R.id.main_tab_order).setOnClickListener(this);
        findViewById(R.id.main_tab_history).setOnClickListener(this);
        findViewById(R.id.main_tab_user).setOnClickListener(this);
        findViewById(R.id.main_tab_setting).setOnClickListener(this);
        // The chat pages (grab a chat order, reopen its conversation) talk through this client.
        LCChatKit.getInstance().open(CommonUtil.getUserId(this), new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            }
        });

        if (savedInstanceState == null) {
            // Started for one page (startFragment with newActivity): that page comes first.
            String page = getIntent().getStringExtra(EXTRA_PAGE);
            if (page != null) {
                startFragment(page, getIntent().getBundleExtra(EXTRA_PAGE_ARGS), CoreAnim.none);
            } else {
                showTab(FragmentName.REQUEST_ORDER_LIST_FRAGMENT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (topActivity == this) {
            topActivity = null;
        }
    }

    public void setFragmentTitle(String title) {
        titleViewLayout.getTitleTex().setText(title);
    }

    /**
     * Closes the pages opened over the current bar page, then shows the named bar page.
     */
    private void showTab(String name) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment tab = fm.findFragmentByTag(name);
        if (tab == null) {
            startFragment(name, null, CoreAnim.none, false, false);
        } else if (tab.isHidden()) {
            FragmentTransaction ft = fm.beginTransaction();
            hidePages(ft);
            ft.show(tab).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.main_tab_order:
                showTab(FragmentName.REQUEST_ORDER_LIST_FRAGMENT);
                break;
            case R.id.main_tab_history:
                showTab(FragmentName.SERVER_ORDER_LIST_FRAGMENT);
                break;
            case R.id.main_tab_user:
                showTab(FragmentName.USER_INFO_FRAGMENT);
                break;
            case R.id.main_tab_setting:
                showTab(FragmentName.APP_SETTING_FRAGMENT);
                break;
        }
    }
}
