// Stand-in for ChatKit's cn.leancloud.chatkit.view.LCIMPlayButton: a TextView (used as a view tag
// in layouts) holding an audio path; a click plays it through LCIMAudioHelper, or pauses it when
// it is the file playing.
package cn.leancloud.chatkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.utils.LCIMAudioHelper;

public class LCIMPlayButton extends TextView {
    private String path;

    public LCIMPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LCIMAudioHelper helper = LCIMAudioHelper.getInstance();
                if (path == null) {
                    return;
                }
                if (helper.isPlaying() && path.equals(helper.getAudioPath())) {
                    helper.pausePlayer();
                } else {
                    helper.playAudio(path);
                }
            }
        });
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void stopPlay() {
        if (path != null && path.equals(LCIMAudioHelper.getInstance().getAudioPath())) {
            LCIMAudioHelper.getInstance().stopPlayer();
        }
    }
}
