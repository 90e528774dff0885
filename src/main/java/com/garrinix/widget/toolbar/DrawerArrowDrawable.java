package com.garrinix.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.garrinix.R;

/**
 * Drawable for {@link ActionBarDrawerToggle}s which can rotate between a drawer
 * icon and an arrow
 */
public abstract class DrawerArrowDrawable extends Drawable {

    /**
     * At full progress, the top and bottom bars turn 45 degrees to form the arrowhead.
     */
    public static final float ARROW_ANGLE = (float) Math.toRadians(45);

    public final Paint paint = new Paint();
    public final Path path = new Path();

    public final float barSize;
    public final float topBottomBarArrowSize;
    public final float middleBarArrowSize;
    public final float thickness;
    public final float gapBetweenBars;
    public final boolean spinBars;
    public final int drawableSize;

    public boolean flipped = false;
    public float progress;

    public DrawerArrowDrawable(Context context) {
        // Attributes missing from the theme default to 0, except spinBars, which defaults to true.
        TypedArray a = context.getTheme().obtainStyledAttributes(null,
                R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle,
                R.style.DrawerArrowToggleStyle);

        paint.setAntiAlias(true);
        paint.setColor(a.getColor(R.styleable.DrawerArrowToggle_color, 0));
        drawableSize = a.getDimensionPixelSize(
                R.styleable.DrawerArrowToggle_drawableSize, 0);
        barSize = a.getDimension(R.styleable.DrawerArrowToggle_barSize, 0);
        topBottomBarArrowSize = a.getDimension(
                R.styleable.DrawerArrowToggle_topBottomBarArrowSize, 0);
        thickness = a.getDimension(R.styleable.DrawerArrowToggle_thickness, 0);
        gapBetweenBars = a.getDimension(
                R.styleable.DrawerArrowToggle_gapBetweenBars, 0);
        spinBars = a.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true);
        middleBarArrowSize = a.getDimension(
                R.styleable.DrawerArrowToggle_middleBarArrowSize, 0);

        // The TypedArray must not be read after recycle(); every value was copied into a field
        // above.
        a.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(thickness);
    }

    public abstract boolean isLayoutRtl();

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final boolean rtl = isLayoutRtl();

        // Length of the top and bottom bars when morphing into an arrow
        final float arrowEndLength = lerp(barSize, topBottomBarArrowSize,
                progress);

        // Length of the middle bar
        final float barLength = lerp(barSize, middleBarArrowSize, progress);

        final float middleBarLength = barLength;

        // lerp gives the halfway size at progress 0.5: lerp(18, 10, 0.5) = 14.
        final float topBottomArrowSize = arrowEndLength;

        // How much the bars should be offset horizontally when morphing into
        // an arrow
        final float canvasRotate = lerp(0, thickness / 2, progress);

        // The rotation of the top and bottom bars when morphing into an arrow.
        final float topBottomRotation = lerp(0, ARROW_ANGLE, progress);

        // The rotation of the whole canvas that the arrow is drawn on when
        // morphing into an arrow
        final float canvasFlip = lerp(rtl ? 0 : -180, rtl ? 180 : 0, progress);

        // How much the top and bottom bars should be translated towards the
        // center
        final float gap = lerp(gapBetweenBars + thickness,
                0, progress);

        // Start drawing the path
        path.rewind();

        // Translate around to make this drawable an arrow
        final float arrowOffset = (-middleBarLength / 2);

        // Draw the middle bar
        path.moveTo(arrowOffset + canvasRotate, 0);
        // Draw to the other end of middle bar
        path.rLineTo(middleBarLength - canvasRotate, 0);

        // Draw the top and bottom bars from the rotated bounds
        final float topLength = (topBottomArrowSize);
        // Rounded to whole pixels. With topLength 10 at 45 degrees, x1 = y1 = round(7.07) = 7.
        final double cornerAngleRadians = topBottomRotation;
        final float x1 = Math.round(topLength * Math.cos(cornerAngleRadians));
        final float y1 = Math.round(topLength * Math.sin(cornerAngleRadians));
        path.moveTo(arrowOffset, gap);
        path.rLineTo(x1, y1);
        path.moveTo(arrowOffset, -gap);
        path.rLineTo(x1, -y1);
        path.moveTo(0, 0);
        path.close();

        // Draw the path
        canvas.save();
        // The spin sign flips with the direction flag. At progress 0.5, an unflipped RTL arrow
        // rotates -90 and a flipped one +90.
        if (spinBars) {
            canvas.rotate(canvasFlip * (rtl ^ flipped ? -1 : 1),
                    bounds.centerX(), bounds.centerY());
        } else if (rtl) {
            canvas.rotate(180, bounds.centerX(), bounds.centerY());
        }
        // Rotation comes first around the bounds center; the translation then puts the path's
        // origin, the middle of the middle bar, at that center.
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        // Strokes cover only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * Set the color to draw this drawable in.
     *
     * @param color A color value in the form 0xAARRGGBB.
     *
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawableSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawableSize;
    }

    @Override
    public boolean isAutoMirrored() {
        return true;
    }

    /**
     * There is no clamping, so t outside 0..1 extrapolates. onDrawerSlide clamps positions before
     * they reach here.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

}
