/*
 * Splash screen: when the CAppliction.myone flag is set, it clears the flag, shows the layout for
 * two seconds, then opens NewMainActivity and finishes; when the flag is already cleared, it
 * finishes immediately without opening anything.
 */
package com.rallavo.emim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class StarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);
        if(CAppliction.myone) {
            CAppliction.myone=false;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startActivity(new Intent(StarActivity.this, NewMainActivity.class));
                    finish();
                }
            }, 2000);
        }else{
            finish();
        }
    }

}
