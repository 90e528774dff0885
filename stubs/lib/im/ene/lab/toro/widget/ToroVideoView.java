// Stand-in for the toro video-list library's player view (im.ene.lab.toro.widget), which no registry
// serves: the platform VideoView; a() stops its playback.
package im.ene.lab.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ToroVideoView extends VideoView {
    public ToroVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        stopPlayback();
    }
}
