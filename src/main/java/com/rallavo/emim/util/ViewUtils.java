/*
 * Looks up a child view by id and casts it to the type the caller expects, rejecting a null root.
 */
package com.rallavo.emim.util;

import android.view.View;

public final class ViewUtils {
	public static <T extends View> T findView(View mView, int id) {
		if (mView == null) {
			throw new IllegalArgumentException("arg is null");
		}
		return (T) mView.findViewById(id);
	}
}
