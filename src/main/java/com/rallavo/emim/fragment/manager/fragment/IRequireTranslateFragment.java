/*
 * Declares a callback that receives a Context and a created View.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.view.View;

public interface IRequireTranslateFragment {
    void onCreateView(Context context, View view);
}
