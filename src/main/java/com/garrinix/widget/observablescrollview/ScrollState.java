package com.garrinix.widget.observablescrollview;

/**
 * The direction of the last drag: STOP when it did not move.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN,
}
