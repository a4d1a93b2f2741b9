package com.rallavo.emim.fragment.manager.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.R;
import com.valnotra.lxclouddict.util.CommonUtil;
import com.valnotra.lxclouddict.util.MD5;
import com.valnotra.lxclouddict.util.User;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the tests of MainActivity's pages. */
public final class Pages {
    private Pages() {
    }

    /**
     * Registers a translator who passed the entry test, logs in over HTTP and stores it as
     * LoginFragment does (login id = phone, password md5(pw)). Returns {phone, name, token}.
     */
    public static String[] loggedIn() throws Exception {
        String[] user = register();
        com.alibaba.fastjson.JSONObject info = new com.alibaba.fastjson.JSONObject();
        info.put("name", user[0]);
        info.put("token", user[2]);
        CommonUtil.saveUserInfo(RuntimeEnvironment.getApplication(), info.toJSONString());
        CommonUtil.saveUserInfo(RuntimeEnvironment.getApplication(), new User(user[0], MD5.Md5Encryp(TestSupport.PASSWORD), user[2], "vn"));
        CommonUtil.saveSession(RuntimeEnvironment.getApplication(), "language", "vn");
        return user;
    }

    /** A translator who passed the entry test, logged in over HTTP only (another party). */
    public static String[] register() throws Exception {
        String phone = TestSupport.newPhone();
        String name = "old" + phone.substring(3);
        String hash = MD5.Md5Encryp(TestSupport.PASSWORD);
        TestSupport.post("/mobile/CIRegister.do", null, "username", name, "phoneNum", phone, "language", "vn", "password", hash);
        String token = JSON.parseObject(TestSupport.post("/mobile/CILogin.do", null, "username", phone, "password", hash)).getString("token");
        TestSupport.post("/exam/junior.html", null, "username", name, "answer", "hello");
        return new String[]{phone, name, token};
    }

    /** The page with this name once it is shown. */
    public static Fragment shown(FragmentActivity activity, String name) throws Exception {
        final Fragment[] page = new Fragment[1];
        TestSupport.waitFor(() -> {
            page[0] = activity.getSupportFragmentManager().findFragmentByTag(name);
            return page[0] != null && page[0].getView() != null && !page[0].isHidden();
        });
        return page[0];
    }

    public static String text(Fragment page, int id) {
        return text(page.getView(), id);
    }

    /** All the text a view shows. */
    public static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(allText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    /** Lays a view out at once (tall enough for a page of rows), as a frame on a screen would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The user scrolls a short list down to its end (the list then asks for its next page). */
    public static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 1000000);
    }

    /** Row views exist only after a layout pass. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a tab of a page's CustomGridView tab bar with this id. */
    public static void tab(Fragment page, int gridId, int position) {
        android.widget.GridView tabs = page.getView().findViewById(gridId);
        layout(tabs);
        tabs.performItemClick(tabs.getChildAt(position), position, position);
    }

    /** The list in the tab's view at this index of the page's ViewPager (R.id.view_viewpager or vp_view). */
    public static RecyclerView list(Fragment page, int pagerId, int index) {
        layout(page.getView());
        android.view.ViewGroup pager = page.getView().findViewById(pagerId);
        return pager.getChildAt(index).findViewById(R.id.fragment_conversation_srl_view);
    }

    /** The position of the first row that shows this text in the view with this id, or -1. */
    public static int find(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView view = row(list, i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Presses OK in the CommonDialog shown with this tag. */
    public static void confirm(FragmentActivity activity, String tag) throws Exception {
        TestSupport.waitFor(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return dialog instanceof DialogFragment && dialog.getView() != null;
        });
        activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.dialog_ok).performClick();
    }
}
