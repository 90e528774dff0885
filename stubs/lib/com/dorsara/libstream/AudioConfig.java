// Plain stand-in for the libstream SDK's AudioConfig (com.dorsara.libstream), which no registry serves: the
// settings the app fills in.
package com.dorsara.libstream;

public class AudioConfig {
    public int audioSource;
    public int sampleRate;
    public int channelCount;
    public int bitRate;
}
