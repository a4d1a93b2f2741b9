/*
 * Holds the server endpoint addresses, storage key names and lazily built lookup tables for the
 * app's dictionary language pairs. Nearly every endpoint is concatenated from BASE_URL once, when
 * the class is first loaded. Each getter builds its list, map or font from a Context's string,
 * drawable or asset resources on the first call. It keeps the result in a static field and returns
 * that same object until a reSet method clears the field. Dictionary display names map to short
 * codes such as "vn", and abridge strings such as "VnToCn" map to icons and to their Cn-first
 * counterpart.
 */
package com.rallavo.emim.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.rallavo.emim.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all state here is shared across the whole process.
 */
public class Var {

    // a setting (system property emim.base_url) can point the app at another server
    public static String BASE_URL = System.getProperty("emim.base_url", "http://203.0.113.1:18080");

    /**
     * Each URL below is concatenated from BASE_URL during class initialization, so the
     * emim.base_url property must be set before Var is first touched; reassigning BASE_URL
     * afterward leaves these strings pointing at the old server.
     */
    public static String NEW_REGIST_URL = BASE_URL + "/mobile/CIRegister.do";
    public static String NEW_LOGIN_URL = BASE_URL + "/mobile/CILogin.do";
    public static String NEW_SIGNOUT_URL = BASE_URL + "/mobile/CIlogout.do";
    public static String WANGJIMIMA_URL = BASE_URL + "/mobile/modifyPasswordByPhone.do";
    public static String XIUGAIMIMA_URL = BASE_URL + "/mobile/modifyPassword.do";
    public static String YZSHOUJI_URL = BASE_URL + "/mobile/VerifyPhoneNum.do";

    public static String QIANGDANDATING_URL = BASE_URL + "/mobile/imorder/takingOrderHallList.do";
    public static String QIUFANYI_URL = BASE_URL + "/mobile/imorder/queryOrderDetailAll.do";
    public static String ZAIXIANPEIFAN_URL = BASE_URL + "/mobile/imorder/queryChatOrderDetailAll.do";
    /**
     * Several constants resolve to the same path: QIANGDAN_URL, NEWCANCELORDER_URL and
     * UPDATE_ORDER_STATUS_CASH_URL all end in /mobile/imorder/updateOrderStatus.do, and
     * QIUFANYI_URL equals GET_ORDER_DETAIL_TRANSLATION_URL, so editing one of them does not move
     * the others.
     */
    public static String QIANGDAN_URL = BASE_URL + "/mobile/imorder/updateOrderStatus.do";

    public static String USERSTATUS_URL = BASE_URL + "/mobile/getAuthenticStatus.do";
    public static String USERTESTCOUNT_URL = BASE_URL + "/mobile/getTestTmies.do";
    public static String NEW_USERBALANCE_URL = BASE_URL + "/mobile/imfinance/CIGetBalance.do";

    public static String SHIMINGRENZHENG_URL = BASE_URL + "/mobile/setAuthenticInfo.do";
    public static String FANYIZHONG_URL = BASE_URL + "/mobile/imorder/getTranslatingList.do";

    public static String YIWANCHENGDINGDAN_URL = BASE_URL + "/mobile/imorder/getCompleteList.do";
    public static String YIWANCHENGDINGDANTYPE_URL = BASE_URL + "/mobile/imporder/getCompleteClassify.do";
    public static String MYBANCARD_URL = BASE_URL + "/mobile/imfinance/getBankCardList.do";
    public static String MYBANCARDADD_URL = BASE_URL + "/mobile/imfinance/cardBinding.do";
    public static String JIEBANGBANCARD_URL = BASE_URL + "/mobile/imfinance/bindingCancel.do";
    public static String TIXIAN_URL = BASE_URL + "/mobile/imfinance/withdrawCash.do";
    public static String GONGZI_URL = BASE_URL + "/mobile/imfinance/ciRevenueList.do";

    /**
     * The %s placeholder is filled with String.format; formatting with "abc" gives BASE_URL
     * followed by "/exam/senior.html?username=abc".
     */
    public static String GAOJICESHI_URL = BASE_URL + "/exam/senior.html?username=%s";//高级测试
    public static String CHUJICESHI_URL = BASE_URL + "/exam/junior.html?username=%s";//初级测试

    public static String TIJIAOFANYIJIEGUO_URL = BASE_URL + "/mobile/translate/replyTranslate.do";
    /**
     * This address is absolute and not built from BASE_URL, so the emim.base_url property does not
     * redirect it; the same holds for FIND_WORD_URL further down.
     */
    public static String DOC_TRANS_URL = "http://203.0.113.2/ymfyydoc";

    /**
     * LOGIN_URL holds the same string as NEW_LOGIN_URL.
     */
    public static String LOGIN_URL = BASE_URL + "/mobile/CILogin.do";
    public static String CHECKUSER_URL = BASE_URL + "/mobile/checkUserName.do";
    public static String REGIST_URL = BASE_URL + "/mobile/register.do";
    public static String SUGDICT_URL = BASE_URL + "/mobile/sugWordList.do";
    public static String WORDINFO_WORD_URL = BASE_URL + "/mobile/queryByWord.do";
    public static String DAILY_WORDS_URL = BASE_URL + "/mobile/getDailyWords.do";
    public static String EXAMPLE_LIST_URL = BASE_URL + "/mobile/doubleExamp.do";
    public static String USERINFO_URL = BASE_URL + "/mobile/login_info.do";
    public static String LOGOUT_URL = BASE_URL + "/mobile/logout.do";
    public static String WAPPAY_URL = BASE_URL + "/views/mobilepay/alipay.jsp";
    public static String HTWAPPAY_URL = BASE_URL + "/views/mobilepay/htalipay.jsp";
    public static String HTSHENGPAY_URL = BASE_URL + "/views/shengpay/mobileExpress.jsp";
    public static String SERVICE_URL = BASE_URL + "/mobile/getServices.do";
    public static String HTSERVICE_URL = BASE_URL + "/mobile/getAmounts.do";
    public static String CHECKORDER_URL = BASE_URL + "/mobile/checkOrderIsExists.do";
    public static String ORDER_URL = BASE_URL + "/mobile/createOrder.do";
    public static String HTORDER_URL = BASE_URL + "/mobile/createHtOrder.do";
    public static String ORDERLIST_URL = BASE_URL + "/mobile/getOrderList.do";
    public static String RECHARGE_RECORDLIST_URL = BASE_URL + "/mobile/getRechargeRecordList.do";
    public static String RECORDLIST_URL = BASE_URL + "/mobile/getRecordList.do";
    public static String BUSINESS_RECORDLIST_URL = BASE_URL + "/mobile/getBusinessRecordList.do";
    public static String CANCELORDER_URL = BASE_URL + "/mobile/cancelOrder.do";
    public static String DOCANCELORDER_URL = BASE_URL + "/mobile/doCancelOrder.do";
    public static String COMMON_VERSION_URL = BASE_URL + "/common/getAppVer.do";
    public static String TRANSLATE_URL = BASE_URL + "/mobile/translate.do";
    public static String VOICE_TRANSLATE_URL = BASE_URL + "/ci/customerService.do";
    public static String WALLETPAY_URL = BASE_URL + "/common/deductBalanceForDictService.do";
    public static String USERBALANCE_URL = BASE_URL + "/common/getBalance.do";
    public static String FEEDBACK_URL = BASE_URL + "/common/feedBack.do";
    public static String RESERVATION_URL = BASE_URL + "/common/reservation.do";
    public static String RESERVATION_LIST_URL = BASE_URL + "/common/getReservationList.do";
    public static String SET_MSG_STATUS_URL = BASE_URL + "/common/setMsgStatusAsRead.do";
    public static String REPLY_LEAVEMSG_URL = BASE_URL + "/common/replyLeaveMsg.do";
    public static String SUMMARY_URL = BASE_URL + "/common/getSummary.do";
    public static String CHANGEPWD_URL = BASE_URL + "/mobile/reset_password.do";
    public static String NEWCANCELORDER_URL = BASE_URL + "/mobile/imorder/updateOrderStatus.do";
    public static String GET_REQUEST_ORDER_LIST_UIL = BASE_URL + "/mobile/imorder/getTakingRequestOrder.do";
    public static String GET_REQUEST_ONLINE_ORDER_LIST_UIL = BASE_URL + "/mobile/imorder/getTakingChatOrder.do";
    public static String GET_REQUEST_TRANSLATION_ORDER_LIST_UIL = BASE_URL + "/mobile/imorder/ciRequestTranslateList.do";
    public static String GET_ORDER_DETAIL_WITHOUT_TRANSLATION_URL = BASE_URL + "/mobile/imorder/queryOrderDetail.do";
    public static String GET_ORDER_DETAIL_TRANSLATION_URL = BASE_URL + "/mobile/imorder/queryOrderDetailAll.do";


    public static String FILE_UPLOAD_URL = BASE_URL + "/uploadAndDownload.do";
    /**
     * From here the URL fields are final and cannot be reassigned at run time; because they are
     * built from the non-final BASE_URL they are not compile-time constants and are still computed
     * at class initialization.
     */
    public static final String GET_TRANSLATORS_URL = BASE_URL+"/mobile/getOnlineciUser.do";
    public static final String COMMIT_ORDER_URL = BASE_URL + "/mobile/translate/replyTranslate.do";

    public static final String WALLET_ACCOUNT_INFO_URL = BASE_URL+"/mobile/imfinance/getCIShow.do";
    public static final String WALLET_BANK_CARD_LIST_URL = BASE_URL+"/mobile/imfinance/getBankCardList.do";
    public static final String WALLET_ADD_BANK_CARD_LIST_URL = BASE_URL+"/mobile/imfinance/getbankkinds.do";
    public static final String WALLET_ADD_BANK_CARD_URL = BASE_URL+"/mobile/imfinance/cardBinding.do";
    public static final String WALLET_DELETE_BANK_CARD_URL = BASE_URL+"/mobile/imfinance/bindingCancel.do";
    public static final String WALLET_WITHDRAW_URL = BASE_URL+"/mobile/imfinance/ciwithdrawList.do";
    public static final String WALLET_INCOMING_URL = BASE_URL+"/mobile/imfinance/ciRevenueList.do";
    public static final String WALLET_GET_BALANCE_URL = BASE_URL+"/mobile/imfinance/CIGetBalance.do";
    public static final String WALLET_WITHDRAW_CASH_URL = BASE_URL+"/mobile/imfinance/withdrawCash.do";

    public static final String UPDATE_ORDER_STATUS_CASH_URL = BASE_URL+"/mobile/imorder/updateOrderStatus.do";



    public static final String GET_ONLINE_SERVER_ORDER_LIST = BASE_URL+"/mobile/imorder/ciRequestChatList.do";
    public static final String DOWNLOAD_MUTIL_FILE = BASE_URL+"/uploadAndDownload.do"; //下载多媒体文件
    public static final String SAVE_ORDER_URL = BASE_URL+"/mobile/translate/saveTranslateOrder.do";
    public static final String GET_USER_INFO = BASE_URL+"/mobile/login_info.do";
    public static final String GET_ONLINE_ORDER_DETAIL = BASE_URL+"/mobile/imorder/queryChatOrderDetailAll.do";//在线陪翻查询历史(订单已完成)
    /**
     * The constant names differ from the strings they hold: PASSWORD is "KEY", LOGINID is "ID" and
     * USERNAME is "VALUE"; code using them as keys reads and writes under those strings, so
     * changing a value here stops it finding entries written under the old one.
     */
    public final static String PASSWORD = "KEY";
    public final static String LOGINID = "ID";
    public static final String USERNAME = "VALUE";
    public static final String USERLEVEL = "USERLEVEL";
    public static final String USERAUTHENTIC = "USERAUTHENTIC";
    public static final String USERTEST = "USERTEST";

//各连接结果显示条数
    public static final int PAGE_SIZE = 20;
    public static final String TOKEN = "TOKEN";
    /**
     * LANGUAGE_ICON and LANGUAGE_ABRIDGE are also the field names inside the JSONObjects that
     * getDICTS builds.
     */
    public static final String LANGUAGE_ICON = "language_icon";
    public static final String LANGUAGE_ABRIDGE = "language_abridge";
    public static final String LANGUAGE_TYPE = "language_type";
    public static final String LANGUAGE = "LANGUAGE";

    public static int HISTORY_MAXSIZE = 10;

    public static String FIX_WORDINFO_URL = BASE_URL + "/mobile/saveCorrectWord.do";
    public static String FIND_WORD_URL = "http://203.0.113.3:8081/lxtsc/mobile/queryByWord.do";


    /*
    * 服务器请求ORDER
    * */
    public final static String REQUEST_ORDER = "request order";

    /**
     * Each array element is one SQL statement; IF NOT EXISTS lets it run on every database open
     * without error, and UNIQUE (Word,Lang) permits one History row per word and language, so a
     * plain insert of a repeated pair fails unless the insert names a conflict policy.
     */
    public static String[] tables = new String[]{
            "CREATE TABLE IF NOT EXISTS History(Word text, Lang char(10), Explain text, Time datetime, UNIQUE (Word,Lang))",
    };

    /**
     * The cache fields below start null and are filled by their getters on first use.
     */
    private static List<String> DICT_SHORT;

    private static Map<String, String> languageMap;
    private static Drawable[] DICT_FLAG;
    private static String[] Require_DICT_SHORT;
    private static String[] Online_DICT_SHORT;

    /**
     * Builds the list once from the seven dict_short_* strings in the order cam, in, lao, ma, mm,
     * th, vn and returns the same mutable list afterward; the Context given on later calls is
     * ignored until reSetDictShort clears the field.
     */
    public static List<String> getDictShort(Context context) {
        if (DICT_SHORT == null) {
            DICT_SHORT = new ArrayList<>();
            DICT_SHORT.add(context.getString(R.string.dict_short_camtocn));
            DICT_SHORT.add(context.getString(R.string.dict_short_cntoin));
            DICT_SHORT.add(context.getString(R.string.dict_short_laotocn));
            DICT_SHORT.add(context.getString(R.string.dict_short_matocn));
            DICT_SHORT.add(context.getString(R.string.dict_short_cntomm));
            DICT_SHORT.add(context.getString(R.string.dict_short_cntoth));
            DICT_SHORT.add(context.getString(R.string.dict_short_cntovn));
        }
        return DICT_SHORT;
    }

    /**
     * Maps the same seven dict_short_* strings to codes, so an element of getDictShort can be
     * looked up here, e.g. the cntovn string gives "vn". As a HashMap its iteration order does not
     * follow the list; reSetDictShort does not clear it, and if two resource strings were equal
     * the later put would overwrite the earlier one.
     */
    public synchronized static Map<String, String> getLanguageMap(Context context) {
        if (languageMap == null) {
            languageMap = new HashMap<>();
            languageMap.put(context.getString(R.string.dict_short_camtocn), "cam");
            languageMap.put(context.getString(R.string.dict_short_cntoin), "in");
            languageMap.put(context.getString(R.string.dict_short_laotocn), "lao");
            languageMap.put(context.getString(R.string.dict_short_matocn), "ma");
            languageMap.put(context.getString(R.string.dict_short_cntomm), "mm");
            languageMap.put(context.getString(R.string.dict_short_cntoth), "th");
            languageMap.put(context.getString(R.string.dict_short_cntovn), "vn");
        }
        return languageMap;
    }

    /**
     * Unlike the other getters this builds a fresh seven-element array on every call and
     * overwrites DICT_FLAG; every element is a separate getDrawable result for the same new_flag
     * drawable.
     */
    public static Drawable[] getDictFLAG(Context context) {
        DICT_FLAG = new Drawable[]{
                context.getResources().getDrawable(R.drawable.new_flag),
                context.getResources().getDrawable(R.drawable.new_flag),
                context.getResources().getDrawable(R.drawable.new_flag),
                context.getResources().getDrawable(R.drawable.new_flag),
                context.getResources().getDrawable(R.drawable.new_flag),
                context.getResources().getDrawable(R.drawable.new_flag),
                context.getResources().getDrawable(R.drawable.new_flag)
        };

        return DICT_FLAG;
    }

    /**
     * Returns the seven *_require strings in the same cam to vn order as getDictShort, cached
     * after the first call; no reSet method clears this array.
     */
    public static String[] getRequireDictShort(Context context) {
        if (Require_DICT_SHORT == null) {
            Require_DICT_SHORT = new String[]{
                    context.getString(R.string.dict_short_camtocn_require),
                    context.getString(R.string.dict_short_cntoin_require),
                    context.getString(R.string.dict_short_laotocn_require),
                    context.getString(R.string.dict_short_matocn_require),
                    context.getString(R.string.dict_short_cntomm_require),
                    context.getString(R.string.dict_short_cntoth_require),
                    context.getString(R.string.dict_short_cntovn_require)
            };
        }
        return Require_DICT_SHORT;
    }

    /**
     * Built from exactly the same resource ids as getRequireDictShort but cached in its own field,
     * so the two getters return different array objects with equal contents.
     */
    public static String[] getOnlineDictShort(Context context) {
        if (Online_DICT_SHORT == null) {
            Online_DICT_SHORT = new String[]{
                    context.getString(R.string.dict_short_camtocn_require),
                    context.getString(R.string.dict_short_cntoin_require),
                    context.getString(R.string.dict_short_laotocn_require),
                    context.getString(R.string.dict_short_matocn_require),
                    context.getString(R.string.dict_short_cntomm_require),
                    context.getString(R.string.dict_short_cntoth_require),
                    context.getString(R.string.dict_short_cntovn_require)
            };
        }
        return Online_DICT_SHORT;
    }

    /**
     * Clears only DICT_SHORT, so the next getDictShort re-reads the strings from whichever Context
     * it receives; languageMap and the other caches keep their values.
     */
    public static void reSetDictShort() {
        DICT_SHORT = null;
    }

    private static Map<String, JSONObject> DICTS;

    private static LinkedHashMap<String, String> RequireDICTS;
    private static LinkedHashMap<String, String> OnlineDICTS;

    /**
     * Keys are the full dict_* names, not the dict_short_* ones, and each maps to a JSONObject
     * holding LANGUAGE_ABRIDGE and LANGUAGE_ICON, the icon as a drawable resource id int. If a put
     * throws, the trace is printed and the object is still stored with whatever fields were
     * already set.
     */
    public static Map<String, JSONObject> getDICTS(Context context) {
        if (DICTS == null) {
            DICTS = new HashMap<>();

            JSONObject camtocn = new JSONObject();
            try {
                camtocn.put(LANGUAGE_ABRIDGE, "CnToCam");
                camtocn.put(LANGUAGE_ICON, R.drawable.new_flag_cam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DICTS.put(context.getString(R.string.dict_camtocn), camtocn);

            JSONObject cntoin = new JSONObject();
            try {
                cntoin.put(LANGUAGE_ABRIDGE, "CnToIn");
                cntoin.put(LANGUAGE_ICON, R.drawable.new_flag_in);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DICTS.put(context.getString(R.string.dict_cntoin), cntoin);

            JSONObject laotocn = new JSONObject();
            try {
                laotocn.put(LANGUAGE_ABRIDGE, "CnToLao");
                laotocn.put(LANGUAGE_ICON, R.drawable.new_flag_lao);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DICTS.put(context.getString(R.string.dict_laotocn), laotocn);

            JSONObject matocn = new JSONObject();
            try {
                // This abridge is "MaToCn" while the other six start with "CnTo"; getDoubleDict
                // has no mapping for it, and getDictImageID resolves it through its own "MaToCn"
                // entry.
                matocn.put(LANGUAGE_ABRIDGE, "MaToCn");
                matocn.put(LANGUAGE_ICON, R.drawable.new_flag_ma);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DICTS.put(context.getString(R.string.dict_matocn), matocn);

            JSONObject cntomm = new JSONObject();
            try {
                cntomm.put(LANGUAGE_ABRIDGE, "CnToMm");
                cntomm.put(LANGUAGE_ICON, R.drawable.new_flag_mm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DICTS.put(context.getString(R.string.dict_cntomm), cntomm);

            JSONObject cntoth = new JSONObject();
            try {
                cntoth.put(LANGUAGE_ABRIDGE, "CnToTh");
                cntoth.put(LANGUAGE_ICON, R.drawable.new_flag_th);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DICTS.put(context.getString(R.string.dict_cntoth), cntoth);

            JSONObject cntovn = new JSONObject();
            try {
                cntovn.put(LANGUAGE_ABRIDGE, "CnToVn");
                cntovn.put(LANGUAGE_ICON, R.drawable.new_flag_vn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DICTS.put(context.getString(R.string.dict_cntovn), cntovn);

        }
        return DICTS;
    }

    /**
     * Uses the same dict_* keys as getDICTS with the codes of getLanguageMap; the LinkedHashMap
     * keeps insertion order, so iteration gives cam, in, lao, ma, mm, th, vn.
     */
    public static LinkedHashMap<String, String> getRequireDICTS(Context context) {
        if (RequireDICTS == null) {
            RequireDICTS = new LinkedHashMap<>();

            RequireDICTS.put(context.getString(R.string.dict_camtocn), "cam");
            RequireDICTS.put(context.getString(R.string.dict_cntoin), "in");
            RequireDICTS.put(context.getString(R.string.dict_laotocn), "lao");
            RequireDICTS.put(context.getString(R.string.dict_matocn), "ma");
            RequireDICTS.put(context.getString(R.string.dict_cntomm), "mm");
            RequireDICTS.put(context.getString(R.string.dict_cntoth), "th");
            RequireDICTS.put(context.getString(R.string.dict_cntovn), "vn");

        }
        return RequireDICTS;
    }

    /**
     * Same contents as getRequireDICTS but a separately cached map, so a change made to one
     * returned map does not show up in the other.
     */
    public static LinkedHashMap<String, String> getOnlineDICTS(Context context) {
        if (OnlineDICTS == null) {
            OnlineDICTS = new LinkedHashMap<>();

            OnlineDICTS.put(context.getString(R.string.dict_camtocn), "cam");
            OnlineDICTS.put(context.getString(R.string.dict_cntoin), "in");
            OnlineDICTS.put(context.getString(R.string.dict_laotocn), "lao");
            OnlineDICTS.put(context.getString(R.string.dict_matocn), "ma");
            OnlineDICTS.put(context.getString(R.string.dict_cntomm), "mm");
            OnlineDICTS.put(context.getString(R.string.dict_cntoth), "th");
            OnlineDICTS.put(context.getString(R.string.dict_cntovn), "vn");

        }
        return OnlineDICTS;
    }

    /**
     * Clears only DICTS; RequireDICTS and OnlineDICTS are not reset and keep the names from the
     * Context of their first call.
     */
    public static void reSetDICTS() {
        DICTS = null;
    }

    private static Map<String, String> DOUBLEDICTS;
    private static Map<String, Integer> DICTSIMAGE;

    /**
     * Turns a to-Chinese abridge into its Cn-first form, e.g. "VnToCn" gives "CnToVn". Any string
     * outside the six keys, including "MaToCn" and every "CnTo..." value, is returned unchanged,
     * and a null argument comes back as null.
     */
    public static String getDoubleDict(String dictAbridge) {
        if (DOUBLEDICTS == null) {
            DOUBLEDICTS = new HashMap<>();

            DOUBLEDICTS.put("VnToCn", "CnToVn");
            DOUBLEDICTS.put("ThToCn", "CnToTh");
            DOUBLEDICTS.put("MmToCn", "CnToMm");
            DOUBLEDICTS.put("InToCn", "CnToIn");
            DOUBLEDICTS.put("LaoToCn", "CnToLao");
            DOUBLEDICTS.put("CamToCn", "CnToCam");

        }
        return DOUBLEDICTS.keySet().contains(dictAbridge) ? DOUBLEDICTS.get(dictAbridge) : dictAbridge;
    }

    /**
     * Both directions of a pair share one picture, e.g. "ThToCn" and "CnToTh" both give
     * daily_thai. Only the thirteen listed keys are valid: any other string, such as "CnToMa",
     * finds no entry, and unboxing that null to int throws NullPointerException.
     */
    public static int getDictImageID(String dictAbridge) {
        if (DICTSIMAGE == null) {
            DICTSIMAGE = new HashMap<>();

            DICTSIMAGE.put("CnToVn", R.drawable.daily_vn);
            DICTSIMAGE.put("CnToTh", R.drawable.daily_thai);
            DICTSIMAGE.put("CnToMm", R.drawable.daily_mm);
            DICTSIMAGE.put("CnToIn", R.drawable.daily_in);
            DICTSIMAGE.put("CnToLao", R.drawable.daily_lao);
            DICTSIMAGE.put("CnToCam", R.drawable.daily_cam);
            DICTSIMAGE.put("VnToCn", R.drawable.daily_vn);
            DICTSIMAGE.put("ThToCn", R.drawable.daily_thai);
            DICTSIMAGE.put("MmToCn", R.drawable.daily_mm);
            DICTSIMAGE.put("InToCn", R.drawable.daily_in);
            DICTSIMAGE.put("LaoToCn", R.drawable.daily_lao);
            DICTSIMAGE.put("CamToCn", R.drawable.daily_cam);
            DICTSIMAGE.put("MaToCn", R.drawable.daily_ma);

        }
        return DICTSIMAGE.get(dictAbridge);
    }

    //翻译用常量
    public static final String TRANSLATION_CONTENT = "content";

    private static LinkedHashMap<String, String> TRANS;

    /**
     * Holds six entries with no Lao pair, and the LinkedHashMap iterates them as vn, th, mm, ma,
     * cam, in; after reSetTRANS the next call rebuilds the map from the Context it receives.
     */
    public static LinkedHashMap<String, String> getTRANS(Context context) {
        if (TRANS == null) {
            TRANS = new LinkedHashMap<>();

            TRANS.put(context.getString(R.string.dict_trans_cntovn), "vn");
            TRANS.put(context.getString(R.string.dict_trans_cntoth), "th");
            TRANS.put(context.getString(R.string.dict_trans_cntomm), "mm");
            TRANS.put(context.getString(R.string.dict_trans_cntoma), "ma");
            TRANS.put(context.getString(R.string.dict_trans_cntocam), "cam");
            TRANS.put(context.getString(R.string.dict_trans_cntoin), "in");

        }
        return TRANS;
    }

    public static void reSetTRANS() {
        TRANS = null;
    }

    private static Typeface MMTTF;
    private static Typeface LAOTTF;
    private static Typeface KHMERTTF;

    /**
     * This getter and the two after it load a font file from the assets folder on the first call
     * and return the cached Typeface afterward, so the named file under fonts/ must exist in the
     * assets; no reSet method clears these fonts.
     */
    public static Typeface getMMTTF(Context context) {
        if (MMTTF == null) {
            MMTTF = Typeface.createFromAsset(context.getAssets(), "fonts/ZawGyiOne.ttf");
        }
        return MMTTF;
    }

    public static Typeface getLAOTTF(Context context) {
        if (LAOTTF == null) {
            LAOTTF = Typeface.createFromAsset(context.getAssets(), "fonts/LaoUnicode.ttf");
        }
        return LAOTTF;
    }

    public static Typeface getKHMERTTF(Context context) {
        if (KHMERTTF == null) {
            KHMERTTF = Typeface.createFromAsset(context.getAssets(), "fonts/KhmerOS.ttf");
        }
        return KHMERTTF;
    }

    /**
     * The derived paths are fixed at class initialization, giving "/RallaVo/adimages" and
     * "/RallaVo/download".
     */
    public static final String SYSTEM_ROOT_PATH = "/RallaVo";
    public static final String SYSTEM_ADIMG_PATH = SYSTEM_ROOT_PATH + "/adimages";
    /**
     * IMAGE_DOWNLOAD_URL, FILE_UPLOAD_URL and DOWNLOAD_MUTIL_FILE all resolve to the same
     * /uploadAndDownload.do address.
     */
    public static String IMAGE_DOWNLOAD_URL = BASE_URL + "/uploadAndDownload.do";
    public static final String SYSTEM_DOWNLOAD_PATH = SYSTEM_ROOT_PATH + "/download";


    /*
	 * 历史查询string
	 */
    public static final String SESSION_DICT = "dict";
    /**
     * Lookups match on these string values, not on the constant names; every value from here to
     * the end of the class is distinct, so no two constants address the same entry.
     */
    public static final String SESSION_DICT_INDEX = "dictindex";

    /*
     * 历史例句string
     */
    public static final String SESSION_EXAMPDICT = "exampdict";
    public static final String SESSION_EXAMPDICT_INDEX = "exampdictindex";

    /*
     * 服务器请求string
     */
    public static final String SESSION_REQUIRE = "require";
    public static final String SESSION_REQUIRE_INDEX = "requireindex";

    /*
     * 在线翻译string
     */
    public static final String SESSION_ONLINE = "online";
    public static final String SESSION_ONLINE_INDEX = "onlineindex";

    /*
     * 上次查询关键字存储
     */
    public static final String SESSION_KEYWORD = "keyword";

    /*
     * cache用字段
     */
    public static final String DAILY_LAST_CACHE = "daily_last_cache";
    public static final String DAILY_LASTEST_DAY = "daily_lastest_day";

    /*
     * user info
     */
    public static final String USER_INFO = "user_info";

    /**
     * wallet agreement summary
     */
    public static final String WALLET_SUMMARY = "wallet_summary";
    public static final String WALLET_AGREEMENT = "wallet_agreement";
    public static final String VOICE_SUMMARY = "voice_summary";
    public static final String VOICE_AGREEMENT = "voice_agreement";
}
