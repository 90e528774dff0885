// Stand-in for material-menu (com.balysv.materialmenu), which no registry serves: a clickable view that
// keeps an icon state and draws it with a MaterialMenuDrawable in the theme's control colour.
package com.balysv.materialmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MaterialMenuView extends View {
    private final MaterialMenuDrawable drawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub never reads attrs, so layout attributes that material-menu takes, such as
        // app:mm_color, have no effect here. The colour comes only from the theme's
        // colorControlNormal, or white if the theme has none.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        int color = a.getColor(0, Color.WHITE);
        a.recycle();
        drawable = new MaterialMenuDrawable(color, getResources().getDisplayMetrics().density);
        drawable.setCallback(this);
        setClickable(true);
    }

    public void setRTLEnabled(boolean rtlEnabled) {
        drawable.setRTLEnabled(rtlEnabled);
    }

    public MaterialMenuDrawable.IconState getIconState() {
        return drawable.getIconState();
    }

    public void setIconState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        setIconState(state);
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.setLayoutDirection(getLayoutDirection());
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawable.draw(canvas);
    }
}
