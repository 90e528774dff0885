// Plain stand-in for ExoPlayer 1's SubtitleLayout (com.google.android.exoplayer.text), which no registry
// serves: a frame holding the served ExoPlayer 2.14.2's (final) SubtitleView, which draws the cues.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleLayout extends FrameLayout {
    private final SubtitleView view;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new SubtitleView(context);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setCues(List<Cue> cues) {
        List<com.google.android.exoplayer2.text.Cue> shown = new ArrayList<>();
        for (Cue c : cues) shown.add(c.cue);
        view.setCues(shown);
    }

    public void setStyle(CaptionStyleCompat style) {
        view.setStyle(style.style);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        view.setFractionalTextSize(fractionOfHeight);
    }
}
