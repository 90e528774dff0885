/*
 * Mutable holder of connection figures: bit rate, timing marks, byte and lost-packet counts, and a
 * display colour that starts as white.
 */
package com.norbevex.models.entities;

import android.graphics.Color;

public class ConnectionStatistics {
    public long bps;
    public long startTime;
    public long duration;
    public long prevTime;
    public long prevBytes;
    public long audioPacketsLost;
    public long videoPacketsLost;
    public int color = Color.WHITE;
}
