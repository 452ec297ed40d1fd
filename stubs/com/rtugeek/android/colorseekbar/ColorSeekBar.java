/*
 * Stand-in for rtugeek's ColorSeekBar (not served here), written from its callers: a colour bar
 * over an alpha bar. A touch on either bar sets its position (0 to 255); the colour is read from
 * a fixed gradient at the colour bar's position. A listener hears the current values when it is
 * set and every change after. The alpha bar's left end is opaque, as its callers read alpha as
 * 255 - position.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    private static final int MAX_POSITION = 255;
    private static final int[] GRADIENT = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBarHeight;
    private int mColorBarPosition;
    private int mAlphaBarPosition = MAX_POSITION;
    private OnColorChangeListener mListener;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mListener = listener;
        changed();
    }

    public void setColorBarPosition(int position) {
        mColorBarPosition = clamp(position);
        changed();
    }

    public void setAlphaBarPosition(int position) {
        mAlphaBarPosition = clamp(position);
        changed();
    }

    /**
     * The opaque colour at the colour bar's position, interpolated between the gradient stops.
     */
    public int getColor() {
        float scaled = mColorBarPosition * (GRADIENT.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) scaled, GRADIENT.length - 2);
        float f = scaled - i;
        int from = GRADIENT[i];
        int to = GRADIENT[i + 1];
        return Color.rgb(mix(Color.red(from), Color.red(to), f), mix(Color.green(from), Color.green(to), f),
                mix(Color.blue(from), Color.blue(to), f));
    }

    private static int mix(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }

    private static int clamp(int position) {
        return Math.max(0, Math.min(MAX_POSITION, position));
    }

    private void changed() {
        invalidate();
        if (mListener != null) {
            mListener.onColorChangeListener(mColorBarPosition, mAlphaBarPosition, getColor());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + getPaddingBottom() + 3 * mBarHeight;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        int position = Math.round((event.getX() - getPaddingLeft()) * MAX_POSITION / width);
        // the upper half of the view is the colour bar, the lower half the alpha bar
        if (event.getY() < getHeight() / 2f) {
            setColorBarPosition(position);
        } else {
            setAlphaBarPosition(position);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float alphaTop = top + 2 * mBarHeight;
        int color = getColor();

        mPaint.setShader(new LinearGradient(left, 0, right, 0, GRADIENT, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, top + mBarHeight, mPaint);
        mPaint.setShader(new LinearGradient(left, 0, right, 0, color, color & 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(left, alphaTop, right, alphaTop + mBarHeight, mPaint);
        mPaint.setShader(null);

        mPaint.setColor(Color.DKGRAY);
        float radius = mBarHeight * 0.6f;
        canvas.drawCircle(left + (right - left) * mColorBarPosition / MAX_POSITION, top + mBarHeight / 2f, radius, mPaint);
        canvas.drawCircle(left + (right - left) * mAlphaBarPosition / MAX_POSITION, alphaTop + mBarHeight / 2f, radius, mPaint);
    }
}
