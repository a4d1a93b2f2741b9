// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVBroadcastReceiver: the base class of
// receivers of pushes sent with an "action" (see PushService.deliver).
package com.avos.avoscloud;

import android.content.BroadcastReceiver;

public abstract class AVBroadcastReceiver extends BroadcastReceiver {
}
