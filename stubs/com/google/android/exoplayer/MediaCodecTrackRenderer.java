// Stand-in for com.google.android.exoplayer:exoplayer r1.5.x (ExoPlayer 1): not served by Maven Central
// (its metadata lists only ExoPlayer 2, package exoplayer2). Only the members com.talnelix.NVideoImpl calls.
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {
    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message) {
            super(message);
        }
    }
}
