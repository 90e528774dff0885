/*
 * An overlay for video playback that inflates a control layout with a play/pause button, a seek
 * bar on a 0–1000 scale and elapsed/total time labels. It drives the MediaPlayerControl given to
 * setMediaPlayer. Showing and hiding run through an internal Handler: show() posts a progress
 * refresh that repeats about once a second while playing, and a delayed hide message after the
 * timeout. Touches, keys and seek-bar drags call show, hide or toggle playback, and each change is
 * reported to an optional MediaPlayerControlChangedListener. The default timeout is static, so all
 * instances share it and the pause button rewrites it.
 */
package com.garrinix.widget.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrinix.R;
import com.garrinix.util.LocaleUtils;

public class MediaController extends FrameLayout {
    private static final int MSG_HIDE = 1;
    private static final int MSG_SHOW_PROGRESS = 2;

    /**
     * Static, so it is shared by every instance; clicks on the pause button reset it to 5000 or
     * 2000 ms.
     */
    private static int defaultTimeout = 4000;

    private MediaPlayerControl mPlayer;
    private boolean mShowing;
    /**
     * True while the user drags the seek bar; updateProgress then returns 0 without touching the
     * views, and the periodic refresh stops rescheduling.
     */
    private boolean mDragging;
    private ImageView mPauseButton;
    private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
    private MediaPlayerControlChangedListener mListener;
    private View mRoot;

    private GestureDetector mGestureDetector;

    public MediaController(Context context) {
        super(context);
        initViews();
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Also sets the player's volume to half on both channels through setDefaultVolume, which calls
     * the player directly, so the player passed here must be non-null.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePauseButton();
        setDefaultVolume();
    }

    public void setMediaPlayerControlChangedListener(MediaPlayerControlChangedListener l) {
        mListener = l;
    }

    public boolean isShowing() {
        return mShowing;
    }

    @SuppressLint("HandlerLeak")
    public void hide() {
        // Hides only while the player is playing, so a paused player keeps the controls on screen
        // even when a queued MSG_HIDE arrives.
        if (mShowing && mPlayer != null && mPlayer.isPlaying()) {
            try {
                // Stops the once-a-second refresh so it does not keep running while hidden.
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
                setVisibility(View.GONE);
            } catch (IllegalArgumentException ep) {
            }

            if (mListener != null)
                mListener.onMediaControlHide();

            mShowing = false;
        }
    }

    public void pausePlayer() {
        mPauseButton.performClick();
    }

    public void moveToProgress(long max, long secondary) {

        // Scales secondary onto the bar's 0–1000 range, e.g. max 200 and secondary 50 give 250.
        long progress = (1000 * secondary) / max;
        mProgress.setSecondaryProgress((int) progress);
    }

    public void progressComplete() {
        // 1000 is the bar's maximum, so this fills the secondary track completely.
        mProgress.setSecondaryProgress(1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture listener reports double taps as handled, so those touches are consumed
        // without showing the controls.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        // Any other touch shows the controls and is consumed once a player is set; without one the
        // event is left to the parent.
        if (mPlayer != null) {
            show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Shows the controls but returns false so the trackball event keeps propagating.
        show();
        return false;
    }

    public void show() {
        show(defaultTimeout);
    }

    public void show(int timeout) {
        // The fade-in, focus and listener callback run only on the hidden-to-shown change;
        // repeated calls just refresh and re-arm the timers below.
        if (!mShowing) {
            updateProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            disablePauseIfUnsupported();
            setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            setVisibility(View.VISIBLE);

            if (mListener != null)
                mListener.onMediaControlShow();

            mShowing = true;
        }

        updatePauseButton();
        // Each call posts an immediate refresh, and the handler keeps reposting it while playing.
        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

        Message msg = mHandler.obtainMessage(MSG_HIDE);
        // A timeout of 0 schedules no hide and leaves any hide already queued in place.
        if (timeout != 0) {
            // Only the latest timeout counts, e.g. show() at 0 s and again at 3 s with 4000 ms
            // hides at 7 s.
            mHandler.removeMessages(MSG_HIDE);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public static int setDefaultTimeout(int defaultTimeout) {
        MediaController.defaultTimeout = defaultTimeout;
        // Returns the value it was given.
        return defaultTimeout;
    }

    private void togglePlayPause() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            if (mListener != null)
                mListener.onVideoPause();
        } else {
            mPlayer.start();
            if (mListener != null)
                mListener.onVideoPlay();
        }
        updatePauseButton();
    }

    private void initViews() {
        // Inflated with no parent, then added below at -1 by -1, which is MATCH_PARENT in both
        // dimensions.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.view_media_controller, null);
        mPauseButton = (ImageView) mRoot.findViewById(R.id.pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mCurrentTime = (TextView) mRoot.findViewById(R.id.timeElapsed);
        mEndTime = (TextView) mRoot.findViewById(R.id.timeTotal);
        mProgress = (SeekBar) mRoot.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                mProgress.setOnSeekBarChangeListener(mSeekListener);
            }
            // The 0–1000 range is what updateProgress, moveToProgress and the seek listener all
            // scale to and from.
            mProgress.setMax(1000);
        }

        addView(mRoot, -1, -1);

        initFocusAndGesture();

    }

    private void initFocusAndGesture() {
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Lets the pause button take focus ahead of this view, while the view can still take focus
        // itself for key events.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    private void setDefaultVolume() {
        mPlayer.setVolume(0.5f, 0.5f);
    }

    /**
     * Returns the position in ms, or 0 when there is no player or a drag is in progress. The bar
     * and labels change only when the duration is positive, e.g. position 30000 of 120000 sets
     * progress 250.
     */
    private int updateProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
                mEndTime.setText(formatTime(duration));
                mCurrentTime.setText(formatTime(position));
            }
        }
        return position;
    }

    /**
     * Formats ms as [h:]m:ss, with hours only when non-zero and minutes padded only after hours. For example, 3
     * 725 000 gives "1:02:05" and 65 000 gives "1:05". The result then goes through
     * LocaleUtils.toPersianDigits.
     */
    private String formatTime(long time) {
        int hour = (int) (time / DateUtils.HOUR_IN_MILLIS);
        time = time % DateUtils.HOUR_IN_MILLIS;
        int min = (int) (time) / ((int) DateUtils.MINUTE_IN_MILLIS);
        int sec = (int) (time % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);

        String result = "";
        if (hour > 0)
            result += hour + ":";

        if (hour > 0 && min < 10)
            result += "0";
        result += min + ":";

        if (sec < 10)
            result += "0";
        result += sec;
        return LocaleUtils.toPersianDigits(result);
    }

    private void updatePauseButton() {
        if (mRoot == null || mPauseButton == null || mPlayer == null)
            return;

        if (mPlayer.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.ic_av_pause);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_av_play_arrow);
        }
    }

    private OnTouchListener mTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mShowing) {
                    hide();
                }
            }
            return false;
        }
    };

    /**
     * Created without a Looper, so it uses the looper of the thread that constructs the view, and
     * its messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    pos = updateProgress();
                    if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Aligns the next refresh with the next whole second of playback, e.g.
                        // position 12300 waits 700 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    private OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            // The new state is read after toggling: if it is now paused, the controls stay up with
            // a 5 s default; if it is now playing, they hide, and later show() calls use 2 s.
            if (mPlayer == null || !mPlayer.isPlaying()) {
                MediaController.setDefaultTimeout(5000);
                MediaController.this.show();
            } else {
                MediaController.setDefaultTimeout(2000);
                MediaController.this.hide();
            }
        }
    };

    private void disablePauseIfUnsupported() {
        try {
            // When the player is null, the exception is swallowed and the button keeps its current
            // enabled state.
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        // Runs after enabling so a player that cannot pause keeps the pause button disabled.
        disablePauseIfUnsupported();
        super.setEnabled(enabled);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first key-down, with no repeats, of headset hook, play/pause or space toggles
        // playback; the event is consumed.
        if (event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayPause();
            show();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePauseButton();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume, back and menu pass straight through without showing the controls.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return super.dispatchKeyEvent(event);
        } else {
            // Any other key shows the controls and is then dispatched normally below.
            show();
        }

        return super.dispatchKeyEvent(event);
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (mPlayer == null) {
                return;
            }

            // Replaces any pending hide with one 1 ms away; hide() acts only while the player
            // reports playing, and the player is paused on the next line.
            show(1);
            mPlayer.pause();
            mDragging = true;
            if (mListener != null)
                mListener.onVideoSeek();
            // Stops the refresh so it does not fight the user's thumb position.
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            synchronized (this) {
                if (!fromuser)
                    return;

                // Maps the 0–1000 value back to ms in long arithmetic, e.g. duration 120000 at 250
                // seeks to 30000; every user change seeks at once.
                long newposition = ((long) mPlayer.getDuration() * progress) / 1000L;
                mPlayer.seekTo((int) newposition);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Cleared before the null check so the drag flag never stays set.
            mDragging = false;
            if (mPlayer == null) {
                return;
            }
            updateProgress();
            // Playback resumes after every drag, whether or not it was playing before.
            mPlayer.start();
            updatePauseButton();
            show();
            // Restarts the refresh that onStartTrackingTouch removed.
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }
    };

    /**
     * Long presses do nothing, and double taps return true so onTouchEvent consumes them without
     * showing the controls.
     */
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    };

}
