// Stand-in for the libstream SDK's AudioEncoder (com.dorsara.libstream), which no registry serves: it finds
// the device's AAC encoder through MediaCodecList and reports what that encoder accepts. Nothing is
// encoded, so the settings are accepted and not used.
package com.dorsara.libstream;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

public class AudioEncoder {
    private final MediaCodecInfo.AudioCapabilities capabilities;

    private AudioEncoder(MediaCodecInfo.AudioCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    /** Null when the device has no AAC encoder. */
    public static AudioEncoder createAudioEncoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MediaFormat.MIMETYPE_AUDIO_AAC.equalsIgnoreCase(type)) {
                    MediaCodecInfo.AudioCapabilities caps = info.getCapabilitiesForType(type).getAudioCapabilities();
                    if (caps != null) {
                        return new AudioEncoder(caps);
                    }
                }
            }
        }
        return null;
    }

    /** Null when the encoder takes a continuous range of rates rather than a list. */
    public int[] getSupportedSampleRates() {
        return capabilities.getSupportedSampleRates();
    }

    public int getMaxInputChannelCount() {
        return capabilities.getMaxInputChannelCount();
    }

    public void setSampleRate(int sampleRate) {
    }

    public void setChannelCount(int channelCount) {
    }

    public void setAACProfile(int aacProfile) {
    }

    public void setBitRate(int bitRate) {
    }

    public void release() {
    }
}
