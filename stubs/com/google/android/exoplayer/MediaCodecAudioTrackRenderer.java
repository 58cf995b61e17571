// Stand-in for com.google.android.exoplayer:exoplayer r1.5.x (ExoPlayer 1): not served by Maven Central
// (its metadata lists only ExoPlayer 2, package exoplayer2). Only the members com.talnelix.NVideoImpl calls.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
    }

    /**
     * The constructors ignore every argument and decode nothing, unlike the library's renderer,
     * which plays the source's audio.
     */
    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {}

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        Handler eventHandler, EventListener eventListener,
                                        AudioCapabilities audioCapabilities, int streamType) {}

    public MediaCodecAudioTrackRenderer(SampleSource[] sources, MediaCodecSelector mediaCodecSelector,
                                        DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        Handler eventHandler, EventListener eventListener,
                                        AudioCapabilities audioCapabilities, int streamType) {}
}
