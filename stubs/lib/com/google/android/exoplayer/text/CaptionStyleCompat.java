// Plain stand-in for ExoPlayer 1's CaptionStyleCompat (com.google.android.exoplayer.text), which no registry
// serves: the served ExoPlayer 2.14.2's (final) style, made from the same arguments.
package com.google.android.exoplayer.text;

import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

public final class CaptionStyleCompat {
    final com.google.android.exoplayer2.ui.CaptionStyleCompat style;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this(new com.google.android.exoplayer2.ui.CaptionStyleCompat(foregroundColor, backgroundColor, windowColor, edgeType, edgeColor, typeface));
    }

    private CaptionStyleCompat(com.google.android.exoplayer2.ui.CaptionStyleCompat style) {
        this.style = style;
    }

    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        return new CaptionStyleCompat(com.google.android.exoplayer2.ui.CaptionStyleCompat.createFromCaptionStyle(captionStyle));
    }
}
