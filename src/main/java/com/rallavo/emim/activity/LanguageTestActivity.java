/*
 * Shows the language test page in a WebView under a title bar whose back icon finishes the
 * activity. The test address is chosen from the intent's level and filled in with the signed-in
 * user's name.
 */
package com.rallavo.emim.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.TitleViewLayout;

/**
 * 语言测试：按用户等级（intent的"level"）打开初级或高级测试页面
 */
public class LanguageTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_test);
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        titleViewLayout.getTitleTex().setText("语言测试");
        titleViewLayout.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 未通过初级测试（等级0或未知）参加初级测试，否则参加高级测试
        int level = getIntent().getIntExtra("level", 0);
        User user = CommonUtil.getUserInfo2(this);
        // String.format puts the username into the chosen URL template, and an empty string is
        // used when no user is stored. For example, level 0 or a missing extra gives
        // CHUJICESHI_URL, while level 1 or 2 gives GAOJICESHI_URL.
        String url = String.format(level >= 1 ? Var.GAOJICESHI_URL : Var.CHUJICESHI_URL, user != null ? user.getUsername() : "");
        WebView webView = (WebView) findViewById(R.id.test_webview);
        // A plain WebViewClient keeps pages that the test navigates to inside this WebView instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
