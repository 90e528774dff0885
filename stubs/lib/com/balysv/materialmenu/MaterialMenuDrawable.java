// Stand-in for material-menu (com.balysv.materialmenu), which no registry serves: a drawable that draws
// the menu icon of its state (burger, arrow, X or check) as lines, mirrored when RTL is on.
package com.balysv.materialmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    /** Line ends (x1, y1, x2, y2) of each state, on a 24-unit grid centred on 0. */
    private static final float[][] BURGER = {{-9, -6, 9, -6}, {-9, 0, 9, 0}, {-9, 6, 9, 6}};
    private static final float[][] ARROW = {{-8, 0, 8, 0}, {-8, 0, -2, -6}, {-8, 0, -2, 6}};
    private static final float[][] X = {{-7, -7, 7, 7}, {-7, 7, 7, -7}};
    private static final float[][] CHECK = {{-8, 0, -3, 5}, {-3, 5, 8, -6}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float unit;
    private IconState iconState = IconState.BURGER;
    private boolean rtlEnabled;

    /** {@code unit} is the size in pixels of one of the 24 units across the icon. */
    public MaterialMenuDrawable(int color, float unit) {
        this.unit = unit;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // drawn on a canvas scaled by unit, so this is 2 units
        paint.setStrokeWidth(2);
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public void setRTLEnabled(boolean rtlEnabled) {
        this.rtlEnabled = rtlEnabled;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float[][] lines;
        switch (iconState) {
            case ARROW:
                lines = ARROW;
                break;
            case X:
                lines = X;
                break;
            case CHECK:
                lines = CHECK;
                break;
            default:
                lines = BURGER;
        }
        boolean mirror = rtlEnabled && getLayoutDirection() == android.util.LayoutDirection.RTL;
        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.scale(mirror ? -unit : unit, unit);
        for (float[] line : lines) {
            canvas.drawLine(line[0], line[1], line[2], line[3], paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(24 * unit);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(24 * unit);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
