// Stand-in for Mob's com.mob.MobSDK: init registers the app with Mob's services; the stand-ins of
// SMSSDK and OnekeyShare need no registration, so there is nothing to do.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
