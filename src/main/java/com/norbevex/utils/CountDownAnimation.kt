/*
 * Runs a number countdown on a TextView from a Handler on the main looper. start resets
 * currentCount and posts the countDown runnable. Each run shows and animates the current value,
 * decrements it and posts itself again one second later, until the count reaches zero. At zero the
 * runnable hides the view and notifies the listener. cancel removes pending posts and stops the
 * animation without notifying the listener.
 */
package com.norbevex.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.TextView

/**
 * Shows startCount, startCount - 1, ... 1 in the text view, one number a second with a shrinking
 * and fading animation, then hides the view and calls the listener.
 */
class CountDownAnimation(private val textView: TextView, private val startCount: Int) {

    interface CountDownListener {
        fun onCountDownEnd(animation: CountDownAnimation)
    }

    private var listener: CountDownListener? = null
    private var currentCount = 0
    private val handler = Handler(Looper.getMainLooper())
    private val animation: Animation = AnimationSet(false).apply {
        // Shrinks the view to nothing around its centre while fading it out, both over the same
        // one second as the repost delay.
        addAnimation(ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
        addAnimation(AlphaAnimation(1.0f, 0.0f))
        duration = 1000L
    }

    private val countDown: Runnable = object : Runnable {
        override fun run() {
            // Example: startCount 3 shows 3, 2 and 1 at 0, 1 and 2 seconds, and the run at 3
            // seconds finds zero and ends. A startCount of zero or less ends on the first run.
            if (currentCount > 0) {
                textView.text = currentCount.toString()
                textView.startAnimation(animation)
                currentCount--
                handler.postDelayed(this, 1000L)
            } else {
                textView.visibility = View.GONE
                listener?.onCountDownEnd(this@CountDownAnimation)
            }
        }
    }

    fun setCountDownListener(listener: CountDownListener) {
        this.listener = listener
    }

    fun start() {
        // Pending posts are removed first, so a restart never leaves two chains decrementing the
        // same counter.
        handler.removeCallbacks(countDown)
        textView.visibility = View.VISIBLE
        currentCount = startCount
        handler.post(countDown)
    }

    fun cancel() {
        handler.removeCallbacks(countDown)
        textView.clearAnimation()
        textView.visibility = View.GONE
    }
}
