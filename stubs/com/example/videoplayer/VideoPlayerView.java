// Stand-in for com.example.videoplayer.VideoPlayerView, a video player view outside this source tree and on no
// Maven repository. A small working player that hands on to android.widget.VideoView / MediaPlayer: setting the
// URL prepares and starts it; states go to the state listener (6 buffering, 3 ready, 4 ended, 7 error). With
// the user controller on, a tap shows the controller (ExoPlayer's PlayerControlView, id exo_controller, as the
// wrapped player has it) with a bar holding a back button (leaves full screen, else reports back/exit) and
// a full-screen toggle (reported to the orientation listener); the back key does what the back button does.
package com.example.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.R;

public class VideoPlayerView extends FrameLayout {
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;
    private static final int STATE_BUFFERING = 6;
    public static final int STATE_ERROR = 7;

    public interface StateListener {
        default void onStateChanged(int state) {
        }

        default void onBackClick() {
        }

        default void onPlayEnd() {
        }
    }

    public interface OnStateChangedListener extends StateListener {
        @Override
        void onStateChanged(int state);
    }

    public interface OrientationChangeListener {
        void onOrientationChanged(boolean isFullScreen);
    }

    public interface OnFullScreenChangedListener {
        void onFullScreenChanged(boolean isFullScreen);
    }

    public interface OnFullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    public interface VideoBackListener {
        void onControllerVisibilityChanged(boolean visible);
    }

    public interface OnExitListener {
        void onExit(boolean isFullscreen);
    }

    public interface OnBufferingListener {
        void onBuffering(boolean isBuffering);
    }

    public interface VideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface ControllerVisibilityListener {
        default void onVisibilityChanged(boolean visible) {
        }
    }

    private final VideoView videoView;
    private final PlayerControlView controller;
    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            setControllerVisible(false);
        }
    };
    private MediaPlayer mediaPlayer;
    private String videoUrl;
    private boolean stopped = true;
    private boolean loop;
    private float volume = 1f;
    private long lastSeekPosition;
    private boolean userController;
    private boolean hideOnTouch = true;
    private int showTimeoutMs = 5000;
    private boolean fullscreen;
    private StateListener stateListener;
    private OrientationChangeListener orientationChangeListener;
    private OnExitListener exitListener;
    private OnBufferingListener bufferingListener;
    private VideoSizeChangedListener videoSizeChangedListener;
    private ControllerVisibilityListener controllerVisibilityListener;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mp.setLooping(loop);
                mp.setVolume(volume, volume);
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), 0, 1f);
                }
                buffering(false);
                notifyState(STATE_READY);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    buffering(true);
                    notifyState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering(false);
                    notifyState(STATE_READY);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyState(STATE_ENDED);
                if (stateListener != null) {
                    stateListener.onPlayEnd();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                buffering(false);
                notifyState(STATE_ERROR);
                return true;
            }
        });

        controller = new PlayerControlView(context);
        controller.setId(R.id.exo_controller);
        controller.setShowTimeoutMs(0);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x66000000);
        ImageView back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ImageView toggle = new ImageView(context);
        toggle.setImageResource(android.R.drawable.ic_menu_zoom);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullscreen(!fullscreen);
            }
        });
        bar.addView(back);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(toggle);
        controller.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        controller.setVisibility(GONE);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    private void buffering(boolean isBuffering) {
        if (bufferingListener != null) {
            bufferingListener.onBuffering(isBuffering);
        }
    }

    private void back() {
        boolean wasFullscreen = fullscreen;
        if (wasFullscreen) {
            setFullscreen(false);
        } else if (stateListener != null) {
            stateListener.onBackClick();
        }
        if (exitListener != null) {
            exitListener.onExit(wasFullscreen);
        }
    }

    private void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (orientationChangeListener != null) {
            orientationChangeListener.onOrientationChanged(fullscreen);
        }
    }

    // With its getter, videoUrl is a Kotlin property, which TryToSeeAdapter assigns.
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        mediaPlayer = null;
        stopped = TextUtils.isEmpty(videoUrl);
        if (!stopped) {
            buffering(true);
            notifyState(STATE_BUFFERING);
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
        }
    }

    public void play() {
        if (stopped) {
            setVideoUrl(videoUrl);
        } else {
            videoView.start();
        }
    }

    public void start() {
        play();
    }

    public void startPlay(boolean play) {
        if (play) {
            play();
        } else {
            pause();
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
        mediaPlayer = null;
        stopped = true;
    }

    public void release() {
        stop();
        removeCallbacks(hideController);
    }

    public void seekTo(long positionMs) {
        lastSeekPosition = positionMs;
        videoView.seekTo((int) positionMs);
    }

    public long getLastSeekPosition() {
        return lastSeekPosition;
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    public void enableLooping() {
        setLoop(true);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setResizeMode(int resizeMode) {
    }

    public void setUserController(boolean userController) {
        this.userController = userController;
        if (!userController) {
            setControllerVisible(false);
        }
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
    }

    public void setOnTouchHindProgressBar(boolean hideOnTouch) {
        this.hideOnTouch = hideOnTouch;
    }

    public void setControllerVisible(boolean visible) {
        removeCallbacks(hideController);
        boolean show = visible && userController;
        controller.setVisibility(show ? VISIBLE : GONE);
        if (show && showTimeoutMs > 0) {
            postDelayed(hideController, showTimeoutMs);
        }
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onVisibilityChanged(show);
        }
    }

    public void exitFullscreen() {
        setFullscreen(false);
    }

    public void exitFullScreen() {
        setFullscreen(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!userController) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (controller.getVisibility() != VISIBLE) {
                setControllerVisible(true);
            } else if (hideOnTouch) {
                setControllerVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setStateListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        orientationChangeListener = listener;
    }

    public void setOrientationChangeListener(final OnFullScreenChangedListener listener) {
        orientationChangeListener = listener == null ? null : new OrientationChangeListener() {
            @Override
            public void onOrientationChanged(boolean isFullScreen) {
                listener.onFullScreenChanged(isFullScreen);
            }
        };
    }

    public void setOrientationChangeListener(final OnFullscreenListener listener) {
        orientationChangeListener = listener == null ? null : new OrientationChangeListener() {
            @Override
            public void onOrientationChanged(boolean isFullScreen) {
                listener.onFullscreenChanged(isFullScreen);
            }
        };
    }

    public void setVideoBackListener(OnExitListener listener) {
        exitListener = listener;
    }

    public void setVideoBackListener(final VideoBackListener listener) {
        exitListener = listener == null ? null : new OnExitListener() {
            @Override
            public void onExit(boolean isFullscreen) {
                listener.onControllerVisibilityChanged(isFullscreen);
            }
        };
    }

    public void setVideoLoadingListener(OnBufferingListener listener) {
        bufferingListener = listener;
    }

    public void setVideoSizeChangedListener(VideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        controllerVisibilityListener = listener;
    }
}
