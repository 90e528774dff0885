/*
 * Draws a playback control overlay with a play/pause button, seek bar, elapsed and total time
 * texts and a subtitle button, and drives a DemoPlayer through its PlayerControl. showWithTimeout
 * makes the overlay visible and queues MSG_FADE_OUT on the handler. While the overlay is shown and
 * playing, MSG_SHOW_PROGRESS reposts itself to refresh the seek bar and time texts. Seek position,
 * buffered position and progress all use a scale of 0 to 1000. setMediaPlayer must run before
 * play/pause, seeking or stop keys, and the change listener must be set before toggling or
 * seeking, because those call it directly.
 */
package com.garrinix.widget.modernplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbevex.coreplayer.commons.Subtitle;
import com.norbevex.coreplayer.ijk.exo.player.DemoPlayer;
import com.google.android.exoplayer.util.PlayerControl;
import com.garrinix.R;
import com.garrinix.util.LocaleUtils;
import com.garrinix.widget.video.MediaPlayerControlChangedListener;

import java.util.ArrayList;

public class MediaController extends FrameLayout {
    /**
     * Handler message codes: MSG_FADE_OUT hides the overlay, and MSG_SHOW_PROGRESS refreshes
     * progress and reschedules itself.
     */
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    /**
     * When true, refreshPauseState hides controllerContainer each time the overlay is first shown
     * or enabled changes.
     */
    public boolean hideWhenIdle = false;
    private PlayerControl playerControl;
    private View rootView;
    private SeekBar progressBar;
    private ViewGroup controllerContainer;
    private TextView totalTimeText;
    private ImageView pauseButton;
    private TextView elapsedTimeText;
    private ImageView subtitleButton;
    /**
     * True between the start and end of a seek-bar drag. It suppresses updateProgress and stops
     * the progress loop.
     */
    private boolean dragging;
    private MediaPlayerControlChangedListener changeListener;
    /**
     * Visible state. showWithTimeout does its first-show work only when this is false, and hide
     * acts only when it is true.
     */
    private boolean shown;
    private GestureDetector gestureDetector;
    private DemoPlayer player;
    /**
     * After toggling, a paused player gets a 5000 ms timeout and the overlay is shown. A playing
     * player gets a 2000 ms timeout and an immediate hide. Both values are kept for later show()
     * calls.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            togglePlayPause();
            if (!playerControl.isPlaying()) {
                defaultTimeout = 5000;
                show();
            } else {
                defaultTimeout = 2000;
                hide();
            }
        }
    };
    /**
     * Static, so the timeout set by any instance's pause button is shared by every
     * MediaController.
     */
    private static int defaultTimeout = 4000;
    /**
     * Hides a shown overlay at the start of a touch and returns false, so the touch still goes on
     * to other handlers.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && shown) {
                hide();
            }
            return false;
        }
    };

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this view, so messages
     * run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_OUT:
                    hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    // updateProgress returns the playback position in ms, or 0 while dragging or
                    // with no player.
                    int pos = updateProgress();
                    if (!dragging && shown && playerControl != null && playerControl.isPlaying()) {
                        Message newMessage = obtainMessage(MSG_SHOW_PROGRESS);
                        // Aligns the next refresh to a whole second. At pos 12345 the delay is
                        // 655, so the refresh lands near 13000 ms, when the elapsed-time text
                        // changes.
                        sendMessageDelayed(newMessage, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A 1 ms timeout replaces any longer pending fade-out. Playback is paused just after,
            // and hide does nothing while paused, so that fade-out does not hide the overlay and
            // it stays up during the drag.
            showWithTimeout(1);
            playerControl.pause();
            dragging = true;
            changeListener.onVideoSeek();
            handler.removeMessages(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            synchronized (this) {

                if (!fromuser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }

                long duration = playerControl.getDuration();
                // Maps the 0 to 1000 seek-bar value to ms in long arithmetic. Duration 600000 and
                // progress 250 give 150000.
                long newposition = (duration * progress) / 1000L;
                playerControl.seekTo((int) newposition);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Cleared first so updateProgress is not skipped. Playback then restarts, and show
            // reschedules the fade-out with defaultTimeout.
            dragging = false;
            updateProgress();
            playerControl.start();
            updatePauseButton();
            show();

            // Restarts the progress loop that onStartTrackingTouch cancelled.
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }
    };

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

    @TargetApi(21)
    public MediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setMediaPlayerControlChangedListener(MediaPlayerControlChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * A double tap is reported as handled, so onTouchEvent does not call show for that event.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    };

    /**
     * Focus lets dispatchKeyEvent receive keys. FOCUS_AFTER_DESCENDANTS lets a child such as the
     * pause button take focus first.
     */
    private void setupFocus() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * The player is kept for subtitle track selection, and its PlayerControl for play, pause, seek
     * and position.
     */
    public void setMediaPlayer(DemoPlayer player) {
        this.player = player;
        playerControl = player.getPlayerControl();
        updatePauseButton();
        onPlayerAttached();
    }

    private void initViews() {
        // Inflated without a parent, then added to this layout to fill it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_media_controller, null);

        pauseButton = (ImageView) rootView.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }
        elapsedTimeText = (TextView) rootView.findViewById(R.id.timeElapsed);
        totalTimeText = (TextView) rootView.findViewById(R.id.timeTotal);
        subtitleButton = (ImageView) rootView.findViewById(R.id.closedCaption);
        progressBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        controllerContainer = (ViewGroup) rootView.findViewById(R.id.media_controller_container);

        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            // The 1000 maximum defines the per-mille scale shared by updateProgress, seekListener,
            // setBufferedPosition and setFullyBuffered.
            progressBar.setMax(1000);
        }

        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupFocus();
    }

    public void show() {
        showWithTimeout(defaultTimeout);
    }

    /**
     * If playerControl is still null while pauseButton exists, the exception is caught, and the
     * hideWhenIdle step is skipped for that call.
     */
    private void refreshPauseState() {
        try {
            if (pauseButton != null && !playerControl.canPause()) {
                pauseButton.setEnabled(false);
            }

            if (hideWhenIdle) {
                controllerContainer.setVisibility(GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first-show work runs only when hidden. Every call refreshes the pause icon, kicks the
     * progress loop and reschedules the fade-out. A timeout of 0 queues no fade-out and leaves any
     * pending one in place.
     */
    public void showWithTimeout(int timeout) {
        if (!shown) {
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            refreshPauseState();
            Animation rootAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            setAnimation(rootAnim);
            setVisibility(View.VISIBLE);
            if (changeListener != null) {
                changeListener.onMediaControlShow();
            }
            shown = true;
        }

        updatePauseButton();
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);

        Message msg = handler.obtainMessage(MSG_FADE_OUT);
        if (timeout != 0) {
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Acts only while playing, so a paused player keeps the overlay visible, and MSG_FADE_OUT
     * arriving during a pause does nothing.
     */
    @SuppressLint("HandlerLeak")
    public void hide() {
        if (shown && playerControl != null && playerControl.isPlaying()) {
            try {
                handler.removeMessages(MSG_SHOW_PROGRESS);
                Animation rootAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                setAnimation(rootAnim);
                setVisibility(View.GONE);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            if (changeListener != null) {
                changeListener.onMediaControlHide();
            }
            shown = false;
        }
    }

    /**
     * With a positive duration, position 30000 and duration 120000 set the seek bar to 250. With
     * zero or unknown duration, nothing is updated but the position is still returned.
     */
    private int updateProgress() {
        if (playerControl == null || dragging) {
            return 0;
        }

        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (progressBar != null && duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            progressBar.setProgress((int) pos);

            totalTimeText.setText(formatTime(duration));
            elapsedTimeText.setText(formatTime(position));
        }

        return position;
    }

    /**
     * Hours appear only when nonzero, and minutes are zero-padded only after hours. 3725000 ms
     * gives "1:02:05" and 65000 ms gives "1:05".
     */
    private String formatTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int hour = totalSeconds / 3600;
        int minute = totalSeconds % 3600 / 60;
        int second = totalSeconds % 3600 % 60;

        String hourSt = (hour > 0 ? hour + ":" : "");
        String minuteSt = (hour > 0 && minute < 10 ? "0" + minute : minute + "") + ":";
        String secondSt = (second < 10 ? "0" + second : second + "");

        // The assembled string is passed through LocaleUtils.toPersianDigits before it is shown.
        return LocaleUtils.toPersianDigits(hourSt + minuteSt + secondSt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;

        handled = gestureDetector.onTouchEvent(event);

        // When the gesture detector has not consumed the event, a touch shows the overlay and is
        // consumed, but only once a player is attached.
        if (!handled) {
            if (playerControl != null) {
                show();
                handled = true;
            } else {
                handled = false;
            }
        }

        return handled;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Shows the overlay but returns false so the trackball event still propagates.
        show();
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int keyCode = event.getKeyCode();

        // Only the first key-down of these keys toggles playback. Repeats and key-ups fall through
        // to the final branch.
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayPause();
            show();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (playerControl.isPlaying()) {
                playerControl.pause();
                updatePauseButton();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume, back and menu keys reach super without showing the overlay.
            handled = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            handled = super.dispatchKeyEvent(event);
        } else {
            show();
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise. It does nothing before views
     * and a player exist.
     */
    private void updatePauseButton() {
        if (rootView == null || pauseButton == null || playerControl == null) {
            return;
        }

        if (playerControl.isPlaying()) {
            pauseButton.setImageResource(R.drawable.ic_av_pause);
        } else {
            pauseButton.setImageResource(R.drawable.ic_av_play_arrow);
        }
    }

    private void onPlayerAttached() {
    }

    /**
     * Calls changeListener without a null check, so the listener and player must both be set.
     */
    private void togglePlayPause() {
        if (playerControl.isPlaying()) {
            playerControl.pause();
            changeListener.onVideoPause();
        } else {
            playerControl.start();
            changeListener.onVideoPlay();
        }
        updatePauseButton();
    }

    /**
     * Uses the same per-mille scale, e.g. duration 200000 and bufferPosition 50000 give 250.
     * Duration must be nonzero, because long division by zero throws ArithmeticException.
     */
    public void setBufferedPosition(long duration, long bufferPosition) {
        long pos = 1000L * bufferPosition / duration;
        progressBar.setSecondaryProgress((int) pos);
    }

    public void setFullyBuffered() {
        progressBar.setSecondaryProgress(1000);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        // Runs after the children are enabled, so a player that cannot pause still leaves the
        // pause button disabled.
        refreshPauseState();
        super.setEnabled(enabled);
    }

    /**
     * Routes through pauseClickListener, so the same timeout and show/hide rules apply as for a
     * real tap.
     */
    public void clickPauseButton() {
        pauseButton.performClick();
    }

    public void setSubtitles(ArrayList<Subtitle> subs) {
        // With null or empty input nothing changes: the button keeps its visibility and its click
        // listener.
        if (subs != null && subs.size() > 0) {
            subtitleButton.setVisibility(View.VISIBLE);
            final ArrayList<Subtitle> translations = new ArrayList<>(subs);
            // Putting OFF at index 0 makes each dialog index equal a labels index. Index k above 0
            // then maps to track k - 1.
            translations.add(0, Subtitle.OFF);
            final String[] labels = new String[translations.size()];
            for (int i = 0; i < translations.size(); i++) {
                labels[i] = translations.get(i).getLng();
            }
            subtitleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pauses playback when the dialog opens if it was playing. Each way out then
                    // calls clickPauseButton again to resume it.
                    final boolean wasPlaying = playerControl.isPlaying();
                    if (wasPlaying) {
                        clickPauseButton();
                    }
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.action_choose_subtitle)
                            .items(labels)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // first entry is the "off" option, the rest map to subtitle tracks
                                    if (which == 0) {
                                        // Selection -1 is passed for the OFF entry.
                                        player.setSelectedTrack(2, -1);
                                    } else {
                                        player.setSelectedTrack(2, which - 1);
                                    }
                                    // Resumes before dismissing. The cancel button and back-press
                                    // paths dismiss first and then resume.
                                    if (wasPlaying) {
                                        clickPauseButton();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .negativeText(R.string.cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    if (wasPlaying) {
                                        clickPauseButton();
                                    }
                                }
                            })
                            .itemsGravity(GravityEnum.START)
                            .buttonsGravity(GravityEnum.START)
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    if (wasPlaying) {
                                        clickPauseButton();
                                    }
                                }
                            })
                            .show();
                }
            });
        }
    }

}
