/*
 * Player and metadata listener that writes a debug line to Timber for each ExoPlayer event. In the
 * state and error lines, times are seconds since this logger was constructed, taken from
 * sessionTime. onTracksChanged walks every renderer in the selector's current mapping, then its
 * track groups, then their tracks, and marks each selected track with X.
 */
package com.norbevex.utils

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import timber.log.Timber

/**
 * Logs the player's state, errors, tracks and metadata with Timber.
 */
class EventLogger(private val trackSelector: MappingTrackSelector) : Player.EventListener, MetadataOutput {

    private val startTimeMs = System.currentTimeMillis()

    /**
     * Formatted to two decimals in the default locale. For example, 1534 ms after creation gives
     * 1.53.
     */
    private val sessionTime: String
        get() = String.format("%.2f", (System.currentTimeMillis() - startTimeMs) / 1000f)

    override fun onLoadingChanged(isLoading: Boolean) {
        Timber.d("loading [%s]", isLoading)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // stateString shortens the state, so a line reads, for example, [2.40, true, R] when the
        // player is ready and set to play.
        Timber.d("state [%s, %s, %s]", sessionTime, playWhenReady, stateString(playbackState))
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        Timber.d("repeatMode [%s]", repeatMode)
    }

    override fun onPositionDiscontinuity(reason: Int) {
        Timber.d("positionDiscontinuity [%s]", reason)
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        Timber.e(error, "playerFailed [%s]", sessionTime)
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        val info = trackSelector.currentMappedTrackInfo
        // With no mapping yet there is nothing to walk, so a single empty Tracks line is logged.
        if (info == null) {
            Timber.d("Tracks []")
            return
        }
        for (rendererIndex in 0 until info.rendererCount) {
            val groups = info.getTrackGroups(rendererIndex)
            // The selection array is indexed by renderer, and its entry can be null when a
            // renderer has nothing selected.
            val selection = trackSelections.get(rendererIndex)
            for (groupIndex in 0 until groups.length) {
                val group = groups.get(groupIndex)
                for (trackIndex in 0 until group.length) {
                    // A track counts as selected only if this renderer's selection uses this same
                    // group and contains the track index. indexOf returns -1 otherwise.
                    val selected = selection != null && selection.trackGroup == group && selection.indexOf(trackIndex) != -1
                    Timber.d("Renderer:%s Group:%s Track:%s [%s] %s", rendererIndex, groupIndex, trackIndex,
                            if (selected) "X" else " ", group.getFormat(trackIndex))
                }
            }
        }
    }

    override fun onMetadata(metadata: Metadata) {
        for (i in 0 until metadata.length()) {
            Timber.d("metadata [%s]", metadata.get(i))
        }
    }

    /**
     * Maps the four Player states to one letter each, and any other value logs as ?.
     */
    private fun stateString(state: Int) = when (state) {
        Player.STATE_BUFFERING -> "B"
        Player.STATE_ENDED -> "E"
        Player.STATE_IDLE -> "I"
        Player.STATE_READY -> "R"
        else -> "?"
    }
}
