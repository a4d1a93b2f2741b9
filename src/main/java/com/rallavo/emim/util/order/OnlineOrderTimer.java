/*
 * Tracks one countdown view per order id in a process-wide map and uses that map to decide whether
 * an order should be cancelled. Views are registered with addTimer, which also makes this
 * singleton their timeout callback. They are then bound to a TextView and started with start.
 * isCancel treats any order id missing from the map as cancelled and posts a status change for it
 * to the server in the background.
 */
package com.rallavo.emim.util.order;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.CAppliction;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.timer.CountDownTimerView;
import com.rallavo.emim.util.timer.OnTimeOut;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnlineOrderTimer implements OnTimeOut {

	private static OnlineOrderTimer instance;
	/**
	 * Static, so every caller shares it; no method here removes an entry, so once an order is
	 * tracked, isCancel never cancels it.
	 */
	private static Map<String, CountDownTimerView> orderTimerMap = new HashMap<>();

	private OnlineOrderTimer() {
	}

	/**
	 * Creates the single instance on first use; the second check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static OnlineOrderTimer getInstance() {
		if (instance == null) {
			synchronized (OnlineOrderTimer.class) {
				if (instance == null) {
					instance = new OnlineOrderTimer();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns false for a tracked order; for an untracked one it sends a cancel request and
	 * returns true without waiting for the reply.
	 */
	public boolean isCancel(String orderId) {
		boolean result;
		if (orderTimerMap.containsKey(orderId)) {
			result = false;
		} else {
            cancelOrder(orderId);
			result = true;
		}
		return result;
	}

	public void addTimer(CountDownTimerView timerView) {
		if (timerView != null) {
			timerView.setOnTimeOut(this);
			// The first view registered for an order id is kept; later views with the same id are
			// not stored, though they still get this object as their timeout callback.
			if (!orderTimerMap.containsKey(timerView.getOrderId())) {
				orderTimerMap.put(timerView.getOrderId(), timerView);
			}
		}
	}

	public void start(String orderId, TextView tvTime) {
		if (orderTimerMap.containsKey(orderId)) {
			CountDownTimerView countDownTimerView = orderTimerMap.get(orderId);
            // The TextView is rebound on every call, so a new TextView can take over the display;
            // the timer itself starts only once per view.
            countDownTimerView.init(tvTime);
			if (!countDownTimerView.getStart()) {
                countDownTimerView.start();
			}
		}
	}

	private void cancelOrder(String orderId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderId", orderId));
		// The status is sent as the text "2".
		params.add(new BasicNameValuePair("status", 2 + ""));

		new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(CAppliction.get()
				.getApplicationContext(), false,
				new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
					@Override
					public HttpResult executeTask(
							List<NameValuePair>... params) {
						HttpResult httpResult = null;
						try {
							List<NameValuePair> list = params[0];
							// Any exception leaves httpResult null, which handleResult treats the
							// same as a failed request.
							httpResult = HttpRequestUtil
									.doPost(Var.UPDATE_ORDER_STATUS_CASH_URL,
											list);
						} catch (Exception e) {

						}
						return httpResult;
					}

					@Override
					public void handleResult(HttpResult result) {
						if (result != null && result.isOK()) {
							JSONObject jsonObject = JSON.parseObject(result
									.getResult());
							int status = jsonObject.getInteger("status");
							if (status == 0) {

							}
						}
					}
				}).execute(params);
	}

	@Override
	public void onTimeOut(String orderId) {

	}

	/**
	 * Holds an order id, with a setter that returns the same object so calls can be chained.
	 */
	public static class TimeOut {
		private String orderId;

		public TimeOut setOrderId(String orderId) {
			this.orderId = orderId;
			return this;
		}

		public String getOrderId() {
			return orderId;
		}
	}
}
