package com.rallavo.emim.fragment.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of a BaseActivity. mActivity stays set after the page is popped, so a page may pop itself
 * and then open another.
 */
public class BaseFragment extends Fragment {
    protected BaseActivity mActivity;
    private boolean hasResult;
    private int resultCode;
    private Intent resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    public void startFragment(String name, Bundle args, CoreAnim anim) {
        mActivity.startFragment(name, args, anim);
    }

    public void startFragment(String name, Bundle args, CoreAnim anim, boolean addToBackStack, boolean newActivity) {
        mActivity.startFragment(name, args, anim, addToBackStack, newActivity);
    }

    /**
     * Opens a page whose result, set there with setFragmentResult, comes to this page's
     * onFragmentResult once that page is closed.
     */
    public void openPageForResult(String name, Bundle args, CoreAnim anim, int requestCode) {
        Fragment page = CorePageManager.getInstance().newPage(name, args);
        page.setTargetFragment(this, requestCode);
        mActivity.showPage(page, name, true);
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The result handed to the page that opened this one with openPageForResult, when this page
     * closes.
     */
    public void setFragmentResult(int resultCode, Intent data) {
        hasResult = true;
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /**
     * Closes this page and shows the one before it; with no page before it, finishes the activity.
     */
    public void popToBack() {
        if (!mActivity.getSupportFragmentManager().popBackStackImmediate()) {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRemoving: the page was closed, not destroyed with its activity.
        Fragment target = getTargetFragment();
        if (hasResult && isRemoving() && target instanceof BaseFragment) {
            ((BaseFragment) target).onFragmentResult(getTargetRequestCode(), resultCode, resultData);
        }
    }
}
