package com.rallavo.emim.fragment.manager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.view.TitleViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of pages. A page is added to R.id.fragment_container of the layout and the page shown
 * before it is hidden, not removed: going back shows it again (onHiddenChanged(false)). Back with
 * one page left finishes the activity.
 */
public class BaseActivity extends AppCompatActivity {
    /** Extras of a host started for a page (newActivity): the page name and its arguments. */
    public static final String EXTRA_PAGE = "page_name";
    public static final String EXTRA_PAGE_ARGS = "page_args";
    private static final int PERMISSION_REQUEST_CODE = 999;

    protected TitleViewLayout titleViewLayout;
    private PermissionRequestListener permissionListener;

    public interface PermissionRequestListener {
        void onGranted();

        void onDenied(List<String> deniedList);
    }

    public void startFragment(String name, Bundle args, CoreAnim anim) {
        startFragment(name, args, anim, true, false);
    }

    /**
     * newActivity: the page opens as the first page of a new MainActivity instead of in this one.
     */
    public void startFragment(String name, Bundle args, CoreAnim anim, boolean addToBackStack, boolean newActivity) {
        if (newActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(EXTRA_PAGE, name);
            intent.putExtra(EXTRA_PAGE_ARGS, args);
            startActivity(intent);
            return;
        }
        showPage(CorePageManager.getInstance().newPage(name, args), name, addToBackStack);
    }

    void showPage(Fragment page, String name, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        boolean hidden = hidePages(ft);
        ft.add(R.id.fragment_container, page, name);
        // The first page has nothing to go back to, so back then finishes the activity.
        if (addToBackStack && hidden) {
            ft.addToBackStack(name);
        }
        ft.commit();
    }

    /**
     * Hides in ft every page now shown in the container; true when there was one.
     */
    protected boolean hidePages(FragmentTransaction ft) {
        boolean any = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fragment_container && !fragment.isHidden()) {
                ft.hide(fragment);
                any = true;
            }
        }
        return any;
    }

    public void requestRuntimePermission(String[] permissions, PermissionRequestListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            permissionListener = listener;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            PermissionRequestListener listener = permissionListener;
            permissionListener = null;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // Empty results mean the request was cancelled.
            if (listener != null && denied.isEmpty() && grantResults.length > 0) {
                listener.onGranted();
            } else if (listener != null) {
                listener.onDenied(denied);
            }
            return;
        }
        // Pages ask through ActivityCompat with this activity, so the answer is passed on to them.
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment fragment : fm.getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
