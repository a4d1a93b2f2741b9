/*
 * Holds string constants naming screens; each value is the exact text that any comparison or
 * lookup by name will see.
 */
package com.rallavo.emim.fragment.manager;

/**
 * Values must stay distinct, since two constants with the same text could not be told apart by a
 * string compare.
 */
public class FragmentName {
    public static final String LOGIN_FRAGMENT = "LoginFragment";
    public static final String REGISTER_FRAGMENT = "RegisterFragment";
    public static final String FORGETPASSWORDFRAGMENT = "ForgetPasswordFragment";
    public static final String GRABHALLFRGMENT = "GrabHallFragment";

    /**
     * These constant names are run together rather than underscored, but their values follow the
     * same pattern, for example "NewLoginFragment".
     */
    public static final String NEWLOGINFRAFMENT = "NewLoginFragment";
    public static final String USER_INFO_FRAGMENT = "UserInfoFragment";

    public static final String APP_SETTING_FRAGMENT = "AppSettingFragment";
    public static final String ACCOUNT_LIST_FRAGMENT = "AccountListFragment";
    public static final String ACCOUNT_DETAIL_FRAGMENT = "AccountDetailFragment";
    public static final String ACCOUNT_ADD_FRAGMENT = "AccountAddFragment";
    //在线筛选订单列表
    public static final String REQUIRE_ONLINE_ORDER_LIST_FRAGMENT = "RequireOnlineOrderListFragment";
    //翻译订单筛选
    public static final String REQUIRE_TRANSLATION_ORDER_LIST_FRAGMENT = "RequireTranslationOrderListFragment";
    public static final String ORDER_FRAGMENT = "OrderFragment";
    public static final String LCIM_CONVERSATION_LIST_FRAGMENT = "LCIMConversationListFragment";
    public static final String LCIM_CONVERSATION_FRAGMENT = "LCIMConversationFragment";
    public static final String REQUIRE_ORDER_LIST_FRAGMENT = "RequireOrderListFragment";
    public static final String REQUIRE_ONLINE_SERVER_ORDER_LIST_FRAGMENT = "RequireOnlineServerOrderListFragment";
    public static final String ONLINE_ORDER_DETAIL_FRAGMENT = "OnlineOrderDetailFragment";
    /**
     * From here several values drop the Fragment suffix, for example "ServerOrderList", so a value
     * cannot be rebuilt from its constant name and the constant should be used as written.
     */
    public static final String SERVER_ORDER_LIST_FRAGMENT = "ServerOrderList";
    public static final String REQUEST_ORDER_LIST_FRAGMENT = "RequestOrderList";
    public static final String ONLINE_TRANSLATE_FRAGMENT = "OnlineTranslateFragment";
    public static final String TRANSLATION_RECORD_FRAGMENT = "TranslationRecord";
    public static final String WALLET_FRAGMENT = "WalletFragment";
    public static final String WITHDRAW_CASH_FRAGMENT = "WithdrawCashFragment";
    public static final String WITHDRAW_CASH_DETAIL_DETAIL_FRAGMENT = "WithdrawCashDetailDetailFragment";

    public static final String REGISTLANGUAGEFRAGMENT = "RegistLanguageFragment";
}
