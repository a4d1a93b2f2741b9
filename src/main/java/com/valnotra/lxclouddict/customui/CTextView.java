package com.valnotra.lxclouddict.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the example list rows; a plain TextView.
 */
public class CTextView extends TextView {

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
