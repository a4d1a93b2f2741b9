/*
 * Shows the salary screen and routes its taps. onCreate runs initView, setView and setListener in
 * that order, because the last two use the title layout and text views found first. Withdraw opens
 * TixianActivity, the bank-card entry opens MyBankCardActivity, the title menu opens
 * WoDeGongZi_MingXiActivity, and back closes the screen.
 */
package com.rallavo.emim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.view.TitleViewLayout;

public class WoDeGongZiActivity extends BaseActivity implements View.OnClickListener {

    private TextView mShouruvalueTex;
    private TextView mTixianTex;
    private TextView mTixianvalueTex;
    private TextView mYinhangkaTex;
    private RelativeLayout mActivityWoDeGongZi;
    private View mCenterLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_gong_zi);
        initView();
        setView();
        setListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mCenterLine = (View) findViewById(R.id.center_line);
        mShouruvalueTex = (TextView) findViewById(R.id.shouruvalue_tex);
        mTixianvalueTex = (TextView) findViewById(R.id.tixianvalue_tex);
        mTixianTex = (TextView) findViewById(R.id.tixian_tex);
        mYinhangkaTex = (TextView) findViewById(R.id.yinhangka_tex);
        mActivityWoDeGongZi = (RelativeLayout) findViewById(R.id.activity_wo_de_gong_zi);
    }

    /**
     * 初始化数据
     */
    private void setView() {
        // Both title texts come from string resources; the menu label is the details entry that
        // onClick opens.
        titleViewLayout.getTitleTex().setText(getResources().getString(R.string.mycenter_wodegongzi));
        titleViewLayout.getMenuTex().setText(getResources().getString(R.string.mycenter_wodegongzi_mingxi));
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        titleViewLayout.getBackImg().setOnClickListener(this);
        titleViewLayout.getMenuTex().setOnClickListener(this);
        mTixianTex.setOnClickListener(this);
        mYinhangkaTex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // R.id.back and R.id.menu_tex match the title bar's back image and menu text, which
        // setListener registered with this same listener.
        switch (v.getId()) {
            case R.id.tixian_tex:
                startActivity(new Intent(this,TixianActivity.class));
                break;
            case R.id.yinhangka_tex:
                startActivity(new Intent(this,MyBankCardActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.menu_tex:     //跳转到明细界面
                startActivity(new Intent(this,WoDeGongZi_MingXiActivity.class));
                break;
        }
    }

    /**
     * 物理返回键监听 用于关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes the activity and returns false, reporting the key as not handled; other
        // keys go to BaseActivity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //确定按下退出键
            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
