// Stand-in for Leonids (com.plattysoft.leonids), which no registry serves: oneShot() sends a burst of small
// image views from the centre of a view, each at a random speed and angle within the given ranges, over
// the activity's window; they fade out for the last part of their life and are then removed.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();
    private long fadeOut;
    private float speedMin;
    private float speedMax;
    private int angleMin;
    private int angleMax;

    /** A null activity (a fragment already detached) makes a system that shows nothing. */
    public ParticleSystem(Activity activity, int maxParticles, @DrawableRes int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    /** The particles fade during the last {@code millis} of their life. */
    public ParticleSystem setFadeOut(long millis) {
        this.fadeOut = millis;
        return this;
    }

    /** Speeds in dp per millisecond; angles in degrees, 0 pointing right and -90 up. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        if (activity == null || activity.isFinishing() || emitter == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        float originX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float originY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        float density = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            launch(parent, originX, originY, density);
        }
    }

    private void launch(final ViewGroup parent, final float originX, final float originY, float density) {
        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableRes);
        particle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final float halfWidth = particle.getMeasuredWidth() / 2f;
        final float halfHeight = particle.getMeasuredHeight() / 2f;
        parent.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * density;
        double angle = Math.toRadians(angleMin + random.nextInt(angleMax - angleMin + 1));
        final float speedX = (float) (speed * Math.cos(angle));
        final float speedY = (float) (speed * Math.sin(angle));
        final long fadeStart = timeToLive - Math.min(fadeOut, timeToLive);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                particle.setTranslationX(originX - halfWidth + speedX * t);
                particle.setTranslationY(originY - halfHeight + speedY * t);
                particle.setAlpha(t <= fadeStart ? 1f : 1f - (t - fadeStart) / (timeToLive - fadeStart));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(particle);
            }
        });
        animator.start();
    }
}
