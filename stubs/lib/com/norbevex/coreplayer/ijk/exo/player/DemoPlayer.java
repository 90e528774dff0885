// Plain stand-in for the maker's coreplayer DemoPlayer (com.norbevex.coreplayer.ijk.exo.player, on ExoPlayer 1),
// which never was in the tree and no registry serves. The engine is not rebuilt: it hands on to the served
// ExoPlayer 2.14.2, a SimpleExoPlayer built on the first prepare() in its RendererBuilder's context and playing the
// MediaSource that builder makes. Its listeners hear, on the main thread, ExoPlayer 1's state numbers (IDLE,
// BUFFERING, READY, ENDED; PREPARING is not reported), the exception behind an error (for a failed load, the data
// source's), the video size and the cues; also whether it is playing (onActiveStateChanged), the first start after
// each prepare (onPlaybackStarted) and the end (onPlaybackCompleted). onVideoChanged is never called. Track type 2
// is text: index -1 turns subtitles off, another index picks that text track once the tracks are known.
package com.norbevex.coreplayer.ijk.exo.player;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DemoPlayer {
    private static final int TYPE_TEXT = 2;

    /** What to play: the served player's source, and the context the player is built in. */
    public interface RendererBuilder {
        Context getContext();

        MediaSource buildMediaSource();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        /** Each prepare() starts a new playback. */
        void onPlayerReset();

        default void onActiveStateChanged(boolean hasActive) {
        }

        default void onPlaybackStarted() {
        }

        default void onPlaybackCompleted() {
        }

        default void onVideoChanged(String fileId) {
        }

        default void onPlayerError(Exception e) {
        }
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Player.Listener events = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            maybeReportState();
            if (state == Player.STATE_ENDED) for (Listener l : listeners) l.onPlaybackCompleted();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            maybeReportState();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            for (Listener l : listeners) l.onActiveStateChanged(isPlaying);
            if (isPlaying && !started) {
                started = true;
                for (Listener l : listeners) l.onPlaybackStarted();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Exception e = error.type == ExoPlaybackException.TYPE_SOURCE ? error.getSourceException() : error;
            for (Listener l : listeners) {
                l.onError(e);
                l.onPlayerError(e);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize size) {
            for (Listener l : listeners) l.onVideoSizeChanged(size.width, size.height, size.unappliedRotationDegrees, size.pixelWidthHeightRatio);
        }

        @Override
        public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
            if (captionListener == null) return;
            List<Cue> shown = new ArrayList<>();
            for (com.google.android.exoplayer2.text.Cue c : cues) shown.add(new Cue(c));
            captionListener.onCues(shown);
        }
    };

    private RendererBuilder rendererBuilder;
    private CaptionListener captionListener;
    private PlayerControl playerControl;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private Surface surface;
    private boolean backgrounded;
    private boolean playWhenReady;
    private long position;
    private int textTrack = 0;
    private boolean started;
    private boolean reportedPlayWhenReady;
    private int reportedState = ExoPlayer.STATE_IDLE;

    /** The source for [item] through the served player's default factory, sending [userAgent]. */
    static MediaSource source(Context context, String userAgent, MediaItem item) {
        return new DefaultMediaSourceFactory(new DefaultDataSourceFactory(context, userAgent)).createMediaSource(item);
    }

    public void setRendererBuilder(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    public PlayerControl getPlayerControl() {
        if (playerControl == null) playerControl = new PlayerControl(this);
        return playerControl;
    }

    /** The served player it hands on to: null before the first prepare() and after release(). */
    public SimpleExoPlayer getExoPlayer() {
        return player;
    }

    public void prepare() {
        long start = player != null ? player.getCurrentPosition() : position;
        if (player == null) {
            Context context = rendererBuilder.getContext();
            trackSelector = new DefaultTrackSelector(context);
            player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            player.addListener(events);
            player.setPlayWhenReady(playWhenReady);
            player.setVideoSurface(backgrounded ? null : surface);
        }
        started = false;
        for (Listener l : listeners) l.onPlayerReset();
        player.setMediaSource(rendererBuilder.buildMediaSource(), start);
        selectTextTrack();
        player.prepare();
    }

    public void release() {
        if (player != null) {
            position = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null && !backgrounded) player.setVideoSurface(surface);
    }

    public void clearSurface() {
        surface = null;
        if (player != null) player.clearVideoSurface();
    }

    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        if (player != null) player.setVideoSurface(backgrounded ? null : surface);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null) player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player != null ? player.getPlayWhenReady() : playWhenReady;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        if (player != null) player.seekTo(positionMs);
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : position;
    }

    /** -1 while unknown. */
    public long getDuration() {
        long duration = player != null ? player.getDuration() : C.TIME_UNSET;
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    public int getPlaybackState() {
        if (player == null) return ExoPlayer.STATE_IDLE;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return ExoPlayer.STATE_BUFFERING;
            case Player.STATE_READY:
                return ExoPlayer.STATE_READY;
            case Player.STATE_ENDED:
                return ExoPlayer.STATE_ENDED;
            default:
                return ExoPlayer.STATE_IDLE;
        }
    }

    public void setSelectedTrack(int type, int index) {
        if (type != TYPE_TEXT) return;
        textTrack = index;
        selectTextTrack();
    }

    private void selectTextTrack() {
        if (player == null) return;
        DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        for (int r = 0; r < player.getRendererCount(); r++) {
            if (player.getRendererType(r) != C.TRACK_TYPE_TEXT) continue;
            parameters.setRendererDisabled(r, textTrack < 0).clearSelectionOverrides(r);
            TrackGroupArray groups = info != null ? info.getTrackGroups(r) : null;
            if (groups != null && textTrack >= 0 && textTrack < groups.length) {
                parameters.setSelectionOverride(r, groups, new DefaultTrackSelector.SelectionOverride(textTrack, 0));
            }
        }
        trackSelector.setParameters(parameters);
    }

    private void maybeReportState() {
        boolean playWhenReady = getPlayWhenReady();
        int state = getPlaybackState();
        if (playWhenReady == reportedPlayWhenReady && state == reportedState) return;
        reportedPlayWhenReady = playWhenReady;
        reportedState = state;
        for (Listener l : listeners) l.onStateChanged(playWhenReady, state);
    }
}
