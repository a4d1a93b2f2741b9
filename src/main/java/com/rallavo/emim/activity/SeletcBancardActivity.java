/*
 * Lists the bank cards passed in by the caller and returns the tapped card's position as the
 * result code. onCreate reads the card list before building the views, and setView hands it to
 * MyBanCardAdapter inside a vertical RecyclerView. The title's back image and the device back key
 * both finish without calling setResult, so the caller receives RESULT_CANCELED.
 */
package com.rallavo.emim.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallavo.emim.adapter.MyBanCardAdapter;
import com.rallavo.emim.bean.BanCardBean;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.view.TitleViewLayout;

import java.util.ArrayList;

/**
 * @程序的功能：选择银行卡
 */
public class SeletcBancardActivity extends BaseActivity implements View.OnClickListener {
    private TitleViewLayout mTitleLayout;
    private MyBanCardAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mBankRecyclerview;
    private RelativeLayout mActivitySeletcBancard;
    private ArrayList<BanCardBean.DataBean> dataBeens;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the list under the key "dataBeens". It is read before setView,
        // because the adapter receives it there.
        dataBeens=getIntent().getParcelableArrayListExtra("dataBeens");
        setContentView(R.layout.activity_seletc_bancard);
        initView();
        setView();
        setListener();
    }

    private void initView() {
        mTitleLayout = (TitleViewLayout)findViewById(R.id.title_layout);
        mBankRecyclerview = (RecyclerView)findViewById(R.id.bank_recyclerview);
        mActivitySeletcBancard = (RelativeLayout)findViewById(R.id.activity_seletc_bancard);
    }

    private void setView() {
        mTitleLayout.getTitleTex().setText("选择银行卡");
        adapter = new MyBanCardAdapter(SeletcBancardActivity.this, new MyBanCardAdapter.MyLongOnclickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        }, new MyBanCardAdapter.MyOnclickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 以所选位置作为结果码返回
                setResult(RESULT_FIRST_USER + position);
                // Codes start at RESULT_FIRST_USER, apart from back's RESULT_CANCELED: tapping the
                // third card returns result code 3 with no Intent data.
                finish();
            }
        });
        // The adapter gets the list read in onCreate, which may be null when the extra is absent.
        adapter.setData(dataBeens);
        linearLayoutManager = new LinearLayoutManager(SeletcBancardActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBankRecyclerview.setLayoutManager(linearLayoutManager);
        mBankRecyclerview.setAdapter(adapter);
    }

    private void setListener() {
        mTitleLayout.getBackImg().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without a result, and the method then returns false; other keys go to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
