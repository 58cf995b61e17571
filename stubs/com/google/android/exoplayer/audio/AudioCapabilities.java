// Stand-in for com.google.android.exoplayer:exoplayer r1.5.x (ExoPlayer 1): not served by Maven Central
// (its metadata lists only ExoPlayer 2, package exoplayer2). Only the members com.talnelix.NVideoImpl calls.
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {
    private AudioCapabilities() {}

    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
