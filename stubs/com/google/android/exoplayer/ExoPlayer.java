// Stand-in for com.google.android.exoplayer:exoplayer r1.5.x (ExoPlayer 1): not served by Maven Central
// (its metadata lists only ExoPlayer 2, package exoplayer2). Only the members com.talnelix.NVideoImpl calls.
package com.google.android.exoplayer;

/**
 * Player of a set of track renderers. The stand-in plays nothing: it keeps the values it is given.
 */
public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    interface ExoPlayerComponent {
    }

    final class Factory {
        private Factory() {}

        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer() {
                private int playbackState = STATE_IDLE;
                private boolean playWhenReady;
                private long position;

                // The listener is dropped, so no state change or error is ever reported, unlike
                // the library, which calls its listeners back.
                @Override
                public void addListener(Listener listener) {}

                @Override
                public void prepare(TrackRenderer... renderers) {
                    playbackState = STATE_PREPARING;
                }

                @Override
                public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {}

                @Override
                public long getDuration() {
                    return -1;
                }

                @Override
                public int getPlaybackState() {
                    return playbackState;
                }

                @Override
                public void setPlayWhenReady(boolean playWhenReady) {
                    this.playWhenReady = playWhenReady;
                }

                @Override
                public void seekTo(long positionMs) {
                    position = positionMs;
                }

                @Override
                public long getCurrentPosition() {
                    return position;
                }

                @Override
                public void release() {
                    playbackState = STATE_IDLE;
                }
            };
        }
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    long getDuration();

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    long getCurrentPosition();

    void release();
}
