/*
 * Holds app-wide order and translator state in one lazily created singleton. Orders live in two
 * independent collections: a map keyed by order id, used by the id-based add, remove and state
 * methods, and a list used for position and conversation lookups. Adding to one never updates the
 * other. Translator id lists are cached per language, either set directly or filled by an HTTP
 * fetch parsed on completion. The chat client, current language and order messages are plain
 * shared holders.
 */
package com.rallavo.emim.order;

import android.content.Context;

import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.util.CommonUtil;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理
 */
public class OrderManager {
    /**
     * volatile makes the fully constructed instance visible to other threads for the
     * double-checked locking in instance().
     */
    private static volatile OrderManager orderManager;
    private Map<String, LCIMIMTypeMessageEvent> orderMap;
    private  Map<String, List<String>> translatorMap;
    private List<LCIMIMTypeMessageEvent> orderList;
    private Map<String, OrderMessage> orderMessageMap;

    private AVIMClient avimClient;
    private String currentLanguage;

    private OrderManager() {
        orderMap = new HashMap<>();
        translatorMap = new HashMap<>();
        orderList = new ArrayList<>();
        orderMessageMap = new HashMap<>();
    }

    /***
     * 单例创建对象
     * @return
     */
    public static OrderManager instance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (orderManager == null) {
            synchronized (OrderManager.class) {
                if (orderManager == null) {
                    orderManager = new OrderManager();
                }
            }
        }
        return orderManager;
    }

    /**
     * 添加订单
     *
     * @param orderId 订单id
     * @param order   订单实体
     */
    public void addOrder(String orderId, LCIMIMTypeMessageEvent order) {
        if (orderId == null || order == null) {
            throw new NullPointerException("args are null");
        }
        // The first order stored under an id wins; a later add with the same id is ignored rather
        // than replacing it.
        if (!orderMap.containsKey(orderId)) {
            orderMap.put(orderId, order);
        }
    }

    /**
     * 移除订单
     *
     * @param orderId 订单id
     */
    public void removeOrder(String orderId) {
        if (orderId == null) {
            throw new NullPointerException("args are null");
        }
        if (orderMap.containsKey(orderId)) {
            orderMap.remove(orderId);
        }
    }

    //getter,setter
    public Map<String, LCIMIMTypeMessageEvent> getOrderMap() {
        // Returns the live map, so changes made by callers affect the manager's state.
        return orderMap;
    }

    public LCIMIMTypeMessageEvent getUserOrder(String conversationId) {
        // Scans orderList linearly and returns the first event whose conversation id equals the
        // argument, or null if none matches; every entry must have a non-null conversation.
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).conversation.getConversationId().equals(conversationId)) {
                return orderList.get(i);
            }
        }
        return null;
    }

    /**
     * 设置订单状态
     *
     * @param orderId    订单id
     * @param orderState
     */
    public void setOrderState(String orderId, int position, IOrderState orderState) {
        if (orderId == null || orderState == null) {
            throw new NullPointerException("args are null");
        }
        // An unknown id is silently ignored; the state object is attached to the stored event
        // itself, so every holder of that event sees the change.
        if (orderMap.containsKey(orderId)) {
            LCIMIMTypeMessageEvent order = orderMap.get(orderId);
            order.orderState = orderState;
        }
    }

    public void setAvimClient(AVIMClient avimClient) {
        this.avimClient = avimClient;
    }

    public AVIMClient getAvimClient() {
        return avimClient;
    }

    public void setTranslators(String language, List<String> translators) {
        translatorMap.put(language, translators);
    }

    public List<String> getTranslators(String language) {
        return translatorMap.get(language);
    }

    public void getTranslatorsByLanguate(final Context context, final String language) {
        // Posts the language as a form field; executeTask performs the request and handleResult
        // parses what it returns.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("language", language));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, false, null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... paramsExecute) {
                HttpResult result = null;
                try {
                    // Any exception leaves result null, which handleResult treats as nothing to
                    // do.
                    result = HttpRequestUtil.doPost(Var.GET_TRANSLATORS_URL, paramsExecute[0]);
                } catch (Exception ex) {}
                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                if (null != httpResult) {
                    JSONObject jObj = CommonUtil.parseToJSONObj(httpResult.getResult());
                    if (null != jObj) {
                        try {
                            // Only status 0 is accepted; a missing "status" or "sid" throws
                            // JSONException, which is printed and leaves the cached list
                            // untouched.
                            if (0 == jObj.getInt("status")) {
                                JSONArray jArr = jObj.optJSONArray("data");
                                if (null != jArr) {
                                    List<String> translators = new ArrayList<>();
                                    for (int j = 0; j < jArr.length(); ++j) {
                                        // Collects each element's "sid"; for example, data
                                        // [{"sid":"a"},{"sid":"b"}] yields ["a", "b"].
                                        translators.add(((JSONObject) jArr.get(j)).getString("sid"));
                                    }
                                    // The new list replaces any earlier one for this language only
                                    // after the whole array has parsed, so a partial list is never
                                    // stored.
                                    OrderManager.this.translatorMap.put(language, translators);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).execute(params);
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public String getCurrentLanguage() {
        return this.currentLanguage;
    }

    public List<LCIMIMTypeMessageEvent> getOrderList() {
        return orderList;
    }

    /**
     * Appends to orderList only; duplicates are allowed and the id-keyed map is not touched.
     */
    public void addOrder(LCIMIMTypeMessageEvent order) {
        orderList.add(order);
    }

    public void addOrderMessage(String id, OrderMessage orderMessage) {
        orderMessageMap.put(id, orderMessage);
    }

    public OrderMessage getOrderMessage(String id) {
        return orderMessageMap.get(id);
    }
}
