/*
 * Builds an AudioEncoder from a stored AudioConfig. It adjusts that config in place to fit what
 * the encoder reports it supports, so the caller's object ends up holding the values actually
 * used. setConfig must come before buildEncoder, which otherwise returns null, as it also does
 * when no encoder can be created.
 */
package com.dorsara.libstream;

import android.media.MediaCodecInfo;

public class AudioEncoderBuilder {
    private static final String TAG = "AudioEncoderBuilder";
    private AudioConfig config;

    public void setConfig(AudioConfig config)
    {
        this.config = config;
    }

    public AudioEncoder buildEncoder() {
        if (null == config) {
            return null;
        }
        AudioEncoder ane = AudioEncoder.createAudioEncoder();
        if (null != ane) {
            // A null list skips the sample-rate check, and setSampleRate is then not called at
            // all.
            int[] sampleRates = ane.getSupportedSampleRates();
            if (null != sampleRates) {
                boolean supported = false;
                for (int r : sampleRates) {
                    if (r == config.sampleRate) {
                        supported = true;
                        break;
                    }
                }
                // An unsupported rate falls back to the first supported one and is written back
                // into config, e.g. 44100 requested with {48000, 16000} reported gives 48000.
                if (!supported) {
                    config.sampleRate = sampleRates[0];
                }
                ane.setSampleRate(config.sampleRate);
            }
            int maxChannelCount = ane.getMaxInputChannelCount();
            // Channels are only clamped down, e.g. 2 requested with a maximum of 1 stores and sets
            // 1.
            if (maxChannelCount < config.channelCount) {
                config.channelCount = maxChannelCount;
            }
            ane.setChannelCount(config.channelCount);
            ane.setAACProfile(MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            ane.setBitRate(config.bitRate);
        } else {
            return null;
        }
        return ane;
    }

}
