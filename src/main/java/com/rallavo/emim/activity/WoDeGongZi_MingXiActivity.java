/*
 * Reuses MainActivity to open only the AccountDetailFragment page, with its bottom bar hidden.
 */
package com.rallavo.emim.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 工资明细：收入明细和提现明细（AccountDetailFragment的两页），不显示主页的底部栏
 */
public class WoDeGongZi_MingXiActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must be set before super.onCreate, which reads EXTRA_PAGE to pick the first page.
        getIntent().putExtra(EXTRA_PAGE, "AccountDetailFragment");
        super.onCreate(savedInstanceState);
        findViewById(R.id.main_bar).setVisibility(View.GONE);
    }
}
