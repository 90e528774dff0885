/*
 * Fills its shape with one color and draws the text over it in white, sized and centred to the
 * bounds. builder() returns a builder that moves from IShapeBuilder to IBuilder.build. round()
 * swaps the default rectangle for an oval, and beginConfig and endConfig return the same builder.
 * ColorGenerator maps a key to a palette color.
 */
package com.garrinix.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;
import java.util.List;

/**
 * A shape of one color with white text centred on it, e.g. a letter avatar.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final String text;

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        getPaint().setColor(color);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // Restoring to this save count undoes the translate, so later drawing on the canvas is not
        // shifted.
        int count = canvas.save();
        canvas.translate(r.left, r.top);
        int width = r.width();
        int height = r.height();
        // The text size is half the shorter side: bounds of 100 by 80 give size 40.
        textPaint.setTextSize(Math.min(width, height) / 2f);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the glyphs are centred vertically.
        canvas.drawText(text, width / 2f, height / 2f - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
        canvas.restoreToCount(count);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    public interface IConfigBuilder {
        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        IBuilder round();
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    /**
     * One object implements all three stages; each step returns it under a narrower interface.
     */
    private static class Builder implements IConfigBuilder, IShapeBuilder, IBuilder {

        private Shape shape = new RectShape();

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IBuilder round() {
            shape = new OvalShape();
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(shape, text, color);
        }
    }

    /**
     * Picks a color from a fixed palette by the key's hash, so one key always gets one color.
     */
    public static class ColorGenerator {

        public static final ColorGenerator DEFAULT = new ColorGenerator(Arrays.asList(
                0xfff16364, 0xfff58559, 0xfff9a43e, 0xffe4c62e, 0xff67bf74,
                0xff59a2be, 0xff2093cd, 0xffad62a7, 0xff805781));

        private final List<Integer> colors;

        private ColorGenerator(List<Integer> colors) {
            this.colors = colors;
        }

        public int getColor(Object key) {
            // The remainder can be negative, hence abs: a hashCode of -13 with 9 colors gives -4,
            // so index 4. A null key throws.
            return colors.get(Math.abs(key.hashCode() % colors.size()));
        }
    }
}
