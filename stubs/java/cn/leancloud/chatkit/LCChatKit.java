// Stand-in for ChatKit's cn.leancloud.chatkit.LCChatKit: init, the profile provider, and the IM
// client, which is the one last opened here or by AVIMClient.open (the app opens it both ways).
package cn.leancloud.chatkit;

import android.content.Context;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

public class LCChatKit {
    private static final LCChatKit instance = new LCChatKit();
    private LCChatProfileProvider profileProvider;

    public static LCChatKit getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appKey) {
        AVOSCloud.initialize(context, appId, appKey);
    }

    public void setProfileProvider(LCChatProfileProvider provider) {
        profileProvider = provider;
    }

    public LCChatProfileProvider getProfileProvider() {
        return profileProvider;
    }

    public void open(String userId, AVIMClientCallback callback) {
        AVIMClient.getInstance(userId).open(callback);
    }

    public AVIMClient getClient() {
        return AVIMClient.getCurrentClient();
    }
}
