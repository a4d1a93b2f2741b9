package com.rallavo.emim.fragment.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Page names -> page classes. A class is loaded by name only when its page opens, so a page may be
 * listed here before it is written.
 */
public class CorePageManager {
    private static final String PAGE_PACKAGE = "com.rallavo.emim.fragment.manager.fragment.";
    // Each of these names is also the simple name of its class in PAGE_PACKAGE.
    private static final String[] PAGES = {
            "LoginFragment", "NewLoginFragment", "RegisterFragment", "ForgetPasswordFragment",
            "RequestOrderList", "ServerOrderList", "UserInfoFragment", "AppSettingFragment",
            "WalletFragment", "WithdrawCashFragment", "WithdrawCashDetailDetailFragment",
            "AccountDetailFragment", "AccountListFragment", "AccountAddFragment",
            "RequireOrderListFragment", "RequireOnlineOrderListFragment",
            "RequireTranslationOrderListFragment", "RequireOnlineServerOrderListFragment",
            "OnlineOrderDetailFragment", "OnlineTranslateFragment", "TranslationRecord", "OrderFragment"
    };

    private static CorePageManager instance;
    private final Map<String, String> pages = new HashMap<>();
    private Context context;

    public static synchronized CorePageManager getInstance() {
        if (instance == null) {
            instance = new CorePageManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        for (String name : PAGES) {
            pages.put(name, PAGE_PACKAGE + name);
        }
        pages.put("LCIMConversationFragment", "cn.leancloud.chatkit.activity.LCIMConversationFragment");
    }

    /**
     * A new instance of the named page with args as its arguments.
     */
    public Fragment newPage(String name, Bundle args) {
        String className = pages.get(name);
        if (className == null) {
            throw new IllegalArgumentException("No page named " + name);
        }
        return Fragment.instantiate(context, className, args);
    }
}
