/*
 * About screen. It sets the title text, reads this app's versionName from the PackageManager and
 * shows it as "版本 " followed by the version. The title's back icon and the hardware back key both
 * close the screen. onCreate must call initView before setView and setListener, because both of
 * those use the title layout that initView looks up.
 */
package com.rallavo.emim.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.view.TitleViewLayout;

public class SzGuanyuwomenActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mActivitySzGuanyuwomen;
    private LinearLayout mTopLayout;
    private TextView mYimingTex;
    private RelativeLayout mYimingLayout;
    private LinearLayout mButtonLayout;
    private TextView mVersioncodeTex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sz_guanyuwomen);
        initView();
        setView();
        setListener();
    }

    private void initView(){
        // Assigns titleViewLayout, which setView and setListener dereference, so this lookup has
        // to happen first.
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mVersioncodeTex = (TextView) findViewById(R.id.versioncode_tex);
        mTopLayout = (LinearLayout) findViewById(R.id.top_layout);
        mYimingTex = (TextView) findViewById(R.id.yiming_tex);
        mYimingLayout = (RelativeLayout) findViewById(R.id.yiming_layout);
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mActivitySzGuanyuwomen = (RelativeLayout) findViewById(R.id.activity_sz_guanyuwomen);
    }

    private void setView(){
        titleViewLayout.getTitleTex().setText(getString(R.string.mycenter_wodeshezhi_guanyuwomen));
        PackageManager pm = this.getPackageManager();
        PackageInfo pi=null;
        try
        {
            // A flags value of 0 asks for no optional package details; only versionName is read
            // from the result.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        String versionName = pi.versionName;
        mVersioncodeTex.setText("版本 "+versionName);
    }

    private void setListener(){
        titleViewLayout.getBackImg().setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back id is handled; setListener registers this listener on the title's back
            // image alone.
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * Back finishes the activity and reports the key as not consumed; other keys follow the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
