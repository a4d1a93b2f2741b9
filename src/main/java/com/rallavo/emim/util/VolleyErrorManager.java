/*
 * Maps a Volley error object to a user-facing string. getMessage tests the error's type in this
 * order: timeout, then server or auth failure, then network or no connection, then parse, then
 * redirect, then anything else. Every branch except server problems resolves to the same string
 * resource. Server and auth failures go through handleServerError, which picks a message from the
 * HTTP status code.
 */
package com.rallavo.emim.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RedirectError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.rallavo.emim.activity.R;

public class VolleyErrorManager {
	public static String getMessage(Object error, Context context) {
		// The first matching test wins, so where error classes overlap, a type checked earlier
		// hides the later tests.
		return error instanceof TimeoutError ? context.getResources()
				.getString(R.string.bottom_menu_dict)
				: isServerProblem(error) ? handleServerError(error, context)
						: isNetworkProblem(error) ? context.getResources()
								.getString(R.string.bottom_menu_dict)
								: isParseServer(error) ? context
										.getResources().getString(
												R.string.bottom_menu_dict)
										: isRedirectError(error) ? context
												.getResources()
												.getString(
														R.string.bottom_menu_dict)
												: context
														.getResources()
														.getString(
																R.string.bottom_menu_dict);
	}

	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	private static boolean isParseServer(Object error) {
		return error instanceof ParseError;
	}

	private static boolean isRedirectError(Object error) {
		return error instanceof RedirectError;
	}

	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	/**
	 * Casts to VolleyError; this is only reached after isServerProblem matched one of its
	 * subclasses.
	 */
	private static String handleServerError(Object err, Context context) {
		VolleyError error = (VolleyError) err;
		String message = "";
		NetworkResponse response = error.networkResponse;
		if (response != null) {
			// For example, a 404 returns the error's own message, which may be null, while 401 and
			// 422 return the class name, such as "AuthFailureError".
			switch (response.statusCode) {
			case 404:
				message = error.getMessage();
				break;
			case 422:
			case 401:
				try {
					message = error.getClass().getSimpleName();
				} catch (Exception e) {
					e.printStackTrace();
					message = error.getMessage();
				}
				break;
			default:
				message = context.getResources().getString(
						R.string.bottom_menu_dict);
				break;
			}
		} else {
			// With no response attached there is no status code to inspect, so this falls back to
			// the shared resource string.
			message = context.getResources().getString(
					R.string.bottom_menu_dict);
		}

		return message;
	}
}
