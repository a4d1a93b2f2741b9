/*
 * Builds a title bar that inflates a layout with a back button, title, menu image and menu text,
 * then adds it as its only child. Top padding pushes that content below the status bar. Callers
 * reach the parts through getters. Each menu getter hides the other control, so the last one
 * called decides which menu control stays visible.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.activity.R;

public class TitleViewLayout extends RelativeLayout {
    private View view;
    private RelativeLayout title_faterlayout;
    private ImageButton backImg;
    private TextView titleTex;
    private ImageButton menuImg;
    private TextView menuTex;


    public TitleViewLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so initView runs whether the
        // view is built in code or from XML.
        this(context,null);
    }

    public TitleViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TitleViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private  void initView(Context context){
        // Inflated with a null parent, so the root's own layout_ attributes are not applied, and
        // addView gives it this layout's default params instead.
        view = LayoutInflater.from(context).inflate(R.layout.title_layout,null);
        title_faterlayout = (RelativeLayout) view.findViewById(R.id.title_faterlayout);
        backImg = (ImageButton) view.findViewById(R.id.back);
        titleTex = (TextView) view.findViewById(R.id.title_tex);
        menuImg = (ImageButton) view.findViewById(R.id.menu);
        menuTex = (TextView) view.findViewById(R.id.menu_tex);
        int h = getStatusBarHeight(context);
        // Top padding equals the status bar height, which getStatusBarHeight reports as 0 on older
        // API levels.
        view.setPadding(0,h,0,0);
        addView(view);
    }
    public void setBGcolor(int backcolor){
        // Takes a color resource id, not a color value, and resolves it through
        // getResources().getColor.
        title_faterlayout.setBackgroundColor(getResources().getColor(backcolor));
    }

    public void setBackImgResuo(int dawble){
        backImg.setImageResource(dawble);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        view.setPadding(left,top,right,bottom);
    }

    public ImageButton getBackImg() {
        return backImg;
    }

    public TextView getTitleTex() {
        return titleTex;
    }

    public ImageButton getMenuImg() {
        menuTex.setVisibility(View.GONE);
        return menuImg;

    }

    public TextView getMenuTex() {
        menuImg.setVisibility(View.GONE);
        return menuTex;
    }

    public int getStatusBarHeight(Context context) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; when it is not found,
        // result stays 0.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        // Returns the height only above API 18 (JELLY_BEAN_MR2), that is from 19 on, and returns 0
        // otherwise.
        return  currentapiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2?result:0;
    }
}
