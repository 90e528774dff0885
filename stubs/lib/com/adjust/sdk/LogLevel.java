// Plain stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves: ad attribution, not rebuilt here.
package com.adjust.sdk;

public enum LogLevel {
    SUPRESS
}
