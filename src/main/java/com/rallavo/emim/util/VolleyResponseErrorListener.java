/*
 * Logs a failed Volley request under a tag supplied by the caller. It logs the error's localized
 * and plain messages, the caller's method name, and the message VolleyErrorManager derives using
 * the application context.
 */
package com.rallavo.emim.util;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavo.emim.activity.CAppliction;

public class VolleyResponseErrorListener implements Response.ErrorListener {
	private String tag;
	private String methodName;

	public VolleyResponseErrorListener(String tag, String methodName) {
		super();
		this.tag = tag;
		this.methodName = methodName;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e(tag, "localizedMessage:" + error.getLocalizedMessage());
		Log.e(tag, "message:" + error.getMessage());
		Log.e(tag, methodName);
		Log.e(tag, VolleyErrorManager.getMessage(error, CAppliction.get()
				.getApplicationContext()));
	}

}
