// Plain stand-in for the maker's coreplayer HlsRendererBuilder (com.norbevex.coreplayer.ijk.exo.player), which
// never was in the tree and no registry serves: the served ExoPlayer 2.14.2's HLS source for the URL, with the
// subtitles side-loaded as SubRip.
package com.norbevex.coreplayer.ijk.exo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.norbevex.coreplayer.commons.Subtitle;

import java.util.ArrayList;
import java.util.List;

public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final String url;
    private final List<Subtitle> subtitles;

    public HlsRendererBuilder(Context context, String userAgent, String url, List<Subtitle> subtitles) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.subtitles = subtitles;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public MediaSource buildMediaSource() {
        List<MediaItem.Subtitle> side = new ArrayList<>();
        if (subtitles != null) {
            for (Subtitle s : subtitles) side.add(new MediaItem.Subtitle(Uri.parse(s.getUrl()), MimeTypes.APPLICATION_SUBRIP, s.getLng()));
        }
        return DemoPlayer.source(context, userAgent,
                new MediaItem.Builder().setUri(url).setMimeType(MimeTypes.APPLICATION_M3U8).setSubtitles(side).build());
    }
}
