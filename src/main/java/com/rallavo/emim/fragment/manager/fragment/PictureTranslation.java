package com.rallavo.emim.fragment.manager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Sets up the photo button of a given view. A click starts an activity through an intent whose
 * action and "key" extra are both "startCamera". onCreateView must run before any click, because
 * it stores the activity and the button that the click handler uses.
 */
public class PictureTranslation implements IRequireTranslateFragment {
    private WeakReference<Context> contextWeakReference;
    private Activity activity;

    private ImageButton camera;

    @Override
    public void onCreateView(Context context, View view) {
        contextWeakReference = new WeakReference<>(context);
        // The context is cast to Activity, so callers must pass an activity. The strong reference
        // kept here holds on to it even though the context is wrapped in a WeakReference.
        activity = (Activity) contextWeakReference.get();
        camera = (ImageButton) ViewUtils.findView(view, R.id.id_ib_photo);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动相机
                Intent intent = new Intent();
                intent.putExtra("key", "startCamera");
                // No target class is set; the action string alone decides which activity receives
                // the intent.
                intent.setAction("startCamera");
                activity.startActivity(intent);
            }
        });

    }


}
