// Plain stand-in for the maker's coreplayer ExtractorRendererBuilder (com.norbevex.coreplayer.ijk.exo.player),
// which never was in the tree and no registry serves: the served ExoPlayer 2.14.2's progressive source for a
// file or URL.
package com.norbevex.coreplayer.ijk.exo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;

public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public MediaSource buildMediaSource() {
        return DemoPlayer.source(context, userAgent, MediaItem.fromUri(uri));
    }
}
