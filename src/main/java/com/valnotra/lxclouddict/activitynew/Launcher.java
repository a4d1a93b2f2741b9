/*
 * Chooses the first screen at launch. It shows the login fragment on the first run or when no
 * stored token exists, and otherwise opens the main activity. A first-use flag in shared
 * preferences is read and then cleared on every creation, so only the very first launch takes the
 * first-use branch.
 */
package com.valnotra.lxclouddict.activitynew;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.valnotra.lxclouddict.util.CommonUtil;

public class Launcher extends BaseActivity
{
  private View tvRefresh;
  private SharedPreferences preferences;
  private boolean isFirstUse;
  public static Launcher instance;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.new_launcher);

    this.preferences = getSharedPreferences("isFirstUse", Context.MODE_WORLD_READABLE);

    this.isFirstUse = this.preferences.getBoolean("isFirstUse", true);

    // On first use the login fragment is shown even if a token is already stored.
    if (this.isFirstUse)
    {
      startFragment("LoginFragment", null, CoreAnim.none);
    }
    else if (CommonUtil.getToken(getApplicationContext()) != null) {
      Intent launch = new Intent(this,MainActivity.class);
      startActivity(launch);
      finish();
    } else {
      startFragment("LoginFragment", null, CoreAnim.none);
    }

    // Runs on every path, including after finish(), so the next launch skips the first-use branch;
    // commit writes synchronously.
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putBoolean("isFirstUse", false);
    editor.commit();
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }
}
