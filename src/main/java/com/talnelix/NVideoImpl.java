/*
 * Plays a video source with ExoPlayer for a native object identified by mNativePtr. Frames are
 * decoded into a SurfaceTexture built on a GL texture, and status, duration, frame size, errors
 * and the texture transform go back through the native setters. Player work runs on a Handler
 * bound to the main looper: the constructor posts player creation and load(), and playing, seekTo,
 * setVolume and setTexture post their player calls there too. load() sends .m3u8 sources to
 * AsyncRendererBuilder, which fetches the playlist and builds the renderers in its callback; other
 * sources go straight to an extractor pipeline.
 */
package com.talnelix;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.HlsTrackSelector;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.File;
import java.io.IOException;

public class NVideoImpl implements ExoPlayer.Listener,
  MediaCodecVideoTrackRenderer.EventListener {

  /**
   * Allocation unit of 64 KiB (65,536 bytes); the buffer sizes below are counts of these units.
   */
  private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
  private static final int BUFFER_SEGMENT_COUNT = 256;
  /**
   * Video sample source buffer: 254 × 65,536 = 16,646,144 bytes.
   */
  private static final int MAIN_BUFFER_SEGMENTS = 254;

  private static final int TEXT_BUFFER_SEGMENTS = 2;
  /**
   * Separate audio sample source buffer: 54 × 65,536 = 3,538,944 bytes.
   */
  private static final int AUDIO_BUFFER_SEGMENTS = 54;

  /**
   * Fetches an HLS playlist once on the player's handler looper and, in its callback, builds the
   * video and audio renderers and prepares the player.
   */
  private static final class AsyncRendererBuilder implements
    ManifestFetcher.ManifestCallback<HlsPlaylist> {

    private final NVideoImpl player;
    private final ManifestFetcher<HlsPlaylist> playlistFetcher;
    private final Context context;
    private final String userAgent;

    /**
     * Volatile because cleanup sets it from the caller's thread while the callbacks read it on the
     * handler thread; once it is set, both callbacks return without touching the player.
     */
    private volatile boolean canceled;

    public AsyncRendererBuilder(Context context, String userAgent, String url, NVideoImpl player) {
      this.context = context;
      this.userAgent = userAgent;
      this.player = player;

      HlsPlaylistParser parser = new HlsPlaylistParser();
      this.playlistFetcher = new ManifestFetcher<HlsPlaylist>(url,
          new DefaultUriDataSource(context, userAgent), parser);
    }

    public void cancel() {
      canceled = true;
    }

    public void init() {
      // Callbacks arrive on the looper passed here, the main looper, so they run in order with the
      // player's other posted work.
      playlistFetcher.singleLoad(player.mHandler.getLooper(), this);
    }

    @Override
    public void onSingleManifestError(IOException e) {
      if (canceled) {
        return;
      }

      // Marks the source for reload and reports status 4 to native code.
      player.onManifestError();
    }

    @Override
    public void onSingleManifest(HlsPlaylist manifest) {
      if (canceled) {
        return;
      }

      // Local names as they stand: player is the handler, and trackSelector is the timestamp
      // adjuster provider shared by both chunk sources.
      Handler player = this.player.mHandler;
      // One load control over 64 KiB allocations is shared by the video and audio sample sources.
      DefaultLoadControl allocatorPool = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
      DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
      PtsTimestampAdjusterProvider trackSelector = new PtsTimestampAdjusterProvider();

      // Build the video and audio renderers.
      boolean hasIndependentSegments = false;
      if (manifest instanceof HlsMasterPlaylist) {
        HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) manifest;
        hasIndependentSegments = !masterPlaylist.audios.isEmpty();
      }

      DefaultUriDataSource videoDataSource =
          new DefaultUriDataSource(context, bandwidthMeter, userAgent);
      HlsChunkSource videoChunkSource = new HlsChunkSource(true /* isMaster */, videoDataSource,
          manifest, HlsTrackSelector.newDefaultInstance(context), bandwidthMeter, trackSelector);
      HlsSampleSource videoSampleSource = new HlsSampleSource(
          videoChunkSource, allocatorPool, MAIN_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, player, null, 0);

      this.player.mVideoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource,
          MediaCodecSelector.DEFAULT, 1, 5000, player, this.player, 50);

      MediaCodecAudioTrackRenderer audioRenderer;
      // A master playlist with a non-empty audios list gets its own audio chunk source, and the audio
      // renderer reads both sources. Otherwise audio is read from the video source.
      if (hasIndependentSegments) {
        DefaultUriDataSource audioDataSource =
            new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        HlsChunkSource audioChunkSource = new HlsChunkSource(false /* isMaster */, audioDataSource,
            manifest, HlsTrackSelector.newAudioInstance(), bandwidthMeter, trackSelector
            );
        HlsSampleSource audioSampleSource = new HlsSampleSource(
            audioChunkSource, allocatorPool, AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE,
            player, null, 0);
        audioRenderer = new MediaCodecAudioTrackRenderer(new SampleSource[] {videoSampleSource, audioSampleSource},
            MediaCodecSelector.DEFAULT, null, true, this.player.mHandler, null,
            AudioCapabilities.getCapabilities(context), 3);
      } else {
        audioRenderer = new MediaCodecAudioTrackRenderer(videoSampleSource, MediaCodecSelector.DEFAULT, null,
            true, player, null, AudioCapabilities.getCapabilities(context), 3);
      }
      
      this.player.mAudioRenderer = audioRenderer;

      this.player.mPlayer.prepare(this.player.mVideoRenderer, this.player.mAudioRenderer);
      // If setTexture ran before the playlist arrived, its posted message found no renderer, so
      // the surface is sent here as message type 1 to the video renderer; if setTexture runs
      // later, its own post sends it.
      if (this.player.mSurface != null && this.player.mVideoRenderer != null) this.player.mPlayer.sendMessage(this.player.mVideoRenderer, 1, this.player.mSurface);
    }

  }

  private long mNativePtr = 0;
  private String mSource = "";
  private ExoPlayer mPlayer = null;
  private Context mContext = null;
  private SurfaceTexture mTexture = null;
  private Surface mSurface = null;
  private MediaCodecVideoTrackRenderer mVideoRenderer = null;
  private MediaCodecAudioTrackRenderer mAudioRenderer = null;
  private Handler mHandler = null;
  private Object mPlayerSync = new Object();
  /**
   * Set after a manifest or player error; playing() reloads the source when the flag is set and
   * the player is idle, then clears it.
   */
  private boolean mNeedsReprepare = false;
  /**
   * The pending HLS builder, kept so cleanup can cancel its callback.
   */
  private volatile AsyncRendererBuilder mBuilder = null;
  /**
   * A reused 4×4 matrix buffer that getTransformMatrix fills on each updateFrame.
   */
  private float[] mLatestMatrix = new float[16];

  /**
   * Each native setter takes mNativePtr to reach the receiving native object.
   */
  public native void setFrameProperties(long ptr, int width, int height, float pixelAspectRatio);
  public native void setStatus(long ptr, int status);
  public native void setDuration(long ptr, long duration);
  public native void setErrorDetails(long ptr, boolean noPrepare, int errorType);
  public native void setTransformationMatrix(long ptr, float[] matrix);
  
  NVideoImpl(final long nativePtr, final String source, final Context context) {
    mNativePtr = nativePtr;
    mSource = source;
    mContext = context;
    
    // Player creation and the calls posted by the methods below run on the main looper through
    // this handler.
    mHandler = new Handler(context.getMainLooper());
    
    mHandler.post(new Runnable() {
      public void run() {
        // Two renderers, video and audio, match the two passed to prepare; mPlayer stays null
        // until this runs, which is why updateFrame checks for null.
        mPlayer = ExoPlayer.Factory.newInstance(2);
        mPlayer.addListener(NVideoImpl.this);
        load();
      }
    });
  }
  
  private void load() {
    boolean incorrect = true;
    
    Uri uri;
    // Network schemes are parsed as URIs; anything else is treated as a local file path.
    if (mSource.startsWith("http://") || mSource.startsWith("https://") || mSource.startsWith("rtsp://") || mSource.startsWith("rtspu://") || mSource.startsWith("rtsps://")) {
      uri = Uri.parse(mSource);
    } else {
      uri = Uri.fromFile(new File(mSource));
    }
    // The extension check is case-insensitive and looks only at the last path segment, which
    // excludes any query. For example, .../live/index.M3U8?token=1 goes to HLS, while a segment
    // with no dot, or a null segment, goes to the non-HLS path.
    String lastPathSegment = uri.getLastPathSegment();
    if (lastPathSegment != null) {
      int lastIndex = lastPathSegment.lastIndexOf(".");
      if (lastIndex >= 0) {
        String ending = lastPathSegment.substring(lastIndex);
        if (ending.equalsIgnoreCase(".m3u8")) {
          prepareHLS();
          incorrect = false; 
        }
      }
    }
    
    if (incorrect) {
      prepareNonHLS();
    }
  }
  
  private void prepareNonHLS() {
    Uri uri;
    DataSource dataSource;
    if (mSource.startsWith("http://") || mSource.startsWith("https://") || mSource.startsWith("rtsp://") || mSource.startsWith("rtspu://") || mSource.startsWith("rtsps://")) {
      uri = Uri.parse(mSource);
      dataSource = new DefaultHttpDataSource("Zappar", null);
    } else {
      uri = Uri.fromFile(new File(mSource));
      dataSource = new FileDataSource();
    }

    DefaultAllocator allocator = new DefaultAllocator(65536);

    // 16 MiB (16,777,216 bytes) buffer target for the extractor, filled in 64 KiB allocations.
    int bufferSizeContribution = 1024 * 1024 * 16;
    
    ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator,
        bufferSizeContribution);
    
    // The same sample source feeds both renderers, which take its video and audio tracks
    // respectively.
    mVideoRenderer = new MediaCodecVideoTrackRenderer(mContext, sampleSource,
        MediaCodecSelector.DEFAULT, 1, 0, mHandler, this, -1);
    mAudioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
    mPlayer.prepare(mVideoRenderer, mAudioRenderer);
    // The same surface hand-off as the HLS path: it covers a setTexture that ran before
    // preparation.
    if (mSurface != null && mVideoRenderer != null) mPlayer.sendMessage(mVideoRenderer, 1, mSurface);
  }
  
  private void prepareHLS() {
    AsyncRendererBuilder builder = new AsyncRendererBuilder(mContext, "Zappar",
        mSource, this);
    mBuilder = builder;
    builder.init();
  }
  
  public void cleanup() {
    // Cancels at once so an already queued playlist callback returns early, then cancels again on
    // the handler just before releasing the player there.
    if (mBuilder != null) mBuilder.cancel();
    mHandler.post(new Runnable() {
      public void run() {
        if (mBuilder != null) mBuilder.cancel();
        if (mPlayer != null) mPlayer.release();
      }
    });
    
    // The texture and surface are released right away on the calling thread, not on the handler.
    if (mTexture != null) mTexture.release();
    if (mSurface != null) mSurface.release();
  }
  
  public void onManifestError() {
    Log.e("ASG", "MANIFEST ERROR");
    
    mNeedsReprepare = true;
    
    // Uses the same status, 4, as a player error.
    setStatus(mNativePtr, 4);
  }

  @Override
  public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
    
  }

  @Override
  public void onCryptoError(MediaCodec.CryptoException e) {
    
  }

  @Override
  public void onDecoderInitialized(String decoderName,
      long initializedTimestampMs, long initializationDurationMs) {
    
  }

  @Override
  public void onDroppedFrames(int count, long elapsed) {
    
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    Log.e("ASG", "PLAYER ERROR");
    
    Throwable cause = e.getCause();
    // Error codes for native code: 2 for an unrecognised input format and 1 for a bad HTTP
    // response code, both with noPrepare false; any other cause gives 0 with noPrepare true.
    if (cause instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
      setErrorDetails(mNativePtr, false, 2);
    } else if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
      setErrorDetails(mNativePtr, false, 1);
    } else {
      setErrorDetails(mNativePtr, true, 0);
    }
    
    // playing() reloads the source on its next call when this is set and the player is idle (1).
    mNeedsReprepare = true;
    
    setStatus(mNativePtr, 4);
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // ExoPlayer states 2 (preparing) and 3 (buffering) both report status 2. State 4 (ready)
    // reports the duration, then 3 if playback is requested or 1 if not. State 5 (ended) reports
    // 5, and idle reports nothing.
    switch (playbackState) {
    case 2:
      setStatus(mNativePtr, 2);
      break;
    case 3:
      setStatus(mNativePtr, 2);
      break;
    case 4:
      if (mPlayer != null)
      {
        setDuration(mNativePtr, mPlayer.getDuration());
      }
      
      if (playWhenReady)
      {
        setStatus(mNativePtr, 3);
      }
      else
      {
        setStatus(mNativePtr, 1);
      }
      break;
    case 5:
      setStatus(mNativePtr, 5);
      break;
    default:
      break;
    }
  }

  @Override
  public void onPlayWhenReadyCommitted() {
    
  }
  
  public void playing(final boolean play) {
    mHandler.post(new Runnable() {
      public void run() {
        // Runs after the constructor's posted creation because both use this handler, so mPlayer
        // is set by the time this runs.
        if (mPlayer.getPlaybackState() == 1 && mNeedsReprepare) {
          load();
          mNeedsReprepare = false;
        }
        
        mPlayer.setPlayWhenReady(play);
      }
    });
  }
  
  public void seekTo(final long positionMs) {
    mHandler.post(new Runnable() {
      public void run() {
        // Posted like the other player calls so the seek is ordered after creation and any pending
        // reload.
        mPlayer.seekTo(positionMs);
      }
    });
  }

  @Override
  public void onVideoSizeChanged(int width, int height,
      int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    // Displayed aspect ratio: a 1440×1080 frame with pixel ratio 1.333 gives 1440 × 1.333 / 1080 ≈
    // 1.78.
    setFrameProperties(mNativePtr, width, height, (width * pixelWidthHeightRatio) / height);
  }

  @Override
  public void onDrawnToSurface(Surface surface) {
  
  }
  
  public void setTexture(int textureID) {
    // Any earlier texture and surface are released before they are replaced, so each call rebinds
    // decoding to the new GL texture.
    if (mTexture != null) mTexture.release();
    if (mSurface != null) mSurface.release();
    
    mTexture = new SurfaceTexture(textureID);
    mSurface = new Surface(mTexture);

    // Posted so the surface reaches the video renderer on the handler thread; if no renderer
    // exists yet, preparation sends the surface later.
    mHandler.post(new Runnable() {
      public void run() {
        if (mVideoRenderer != null) {
          mPlayer.sendMessage(mVideoRenderer, 1, mSurface);
        }
      }
    });
  }

  public long updateFrame() {
    if (mTexture != null) {
      // updateTexImage latches the newest decoded frame into the texture and must run on the
      // thread whose GL context owns it; the matching transform then goes to native code.
      mTexture.updateTexImage();
      mTexture.getTransformMatrix(mLatestMatrix);
      setTransformationMatrix(mNativePtr, mLatestMatrix);
    }
    
    // Returns the playback position in milliseconds, or 0 before the posted player creation has
    // run.
    return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
  }
  
  public void setVolume(final float left, final float right) {
    mHandler.post(new Runnable() {
      public void run() {
        // Both channels share one volume: left 0.2 and right 0.8 give 0.5, which is sent as
        // message type 1 to the audio renderer.
        if (mAudioRenderer != null) mPlayer.sendMessage(mAudioRenderer, 1, (left + right) * 0.5f);
      }
    });
  }
  
}
