/*
 * Horizontal progress view that draws a rounded track, a filled part for the current fraction, and
 * a percent icon that rides above the end of the fill with the whole percent written on it. Sizes
 * given in dp are converted to pixels. Public setters store a value and post an invalidate, while
 * constructor setup passes false to skip the redraw. onDraw lays out the track first, then places
 * the icon from the fill's end, then centers the text inside the icon.
 */
package com.norvarel.allspark.takara.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.allspark.app.R;

public class UpgradeProgressBar extends View {
    private float lineWidth;
    private Paint linePaint;
    private RectF trackRect = new RectF();
    /**
     * Fraction from 0 to 1, as passed by UpgradeDialog.setProgress. For example, 0.37 draws the
     * fill at 37% and the label "37%".
     */
    private double progress;

    private static final int backgroundColor = Color.parseColor("#FFF5F5F5");
    private static final int progressColor = Color.parseColor("#FF3DBA66");
    private int foregroundColor = progressColor;

    private RectF iconRect = new RectF();
    private Paint iconPaint;
    private Bitmap percentIcon;
    private Rect iconSrcRect;

    private TextPaint textPaint;

    /**
     * Extra upward gap, in pixels, between the icon's bottom edge and the line.
     */
    private float iconGap = dpToPx(5);

    public UpgradeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        percentIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_upgrade_percent);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The source rect covers the icon at its size scaled to the display density.
        iconSrcRect = new Rect(0, 0, percentIcon.getScaledWidth(displayMetrics), percentIcon.getScaledHeight(displayMetrics));
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextSize(dpToPx(12));
        textPaint.setColor(Color.WHITE);
        linePaint = new Paint();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The starting 10 dp line in the background color is applied without invalidate, since
        // onDraw sets both colors again anyway.
        applyLineWidth(10, false);
        applyLineColor(backgroundColor, false);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setLineWidth(int width) {
        applyLineWidth(width, true);
    }

    private void applyLineWidth(int width, boolean reinvalidate) {
        lineWidth = dpToPx(width);
        linePaint.setStrokeWidth(lineWidth);
        if (reinvalidate) {
            postInvalidate();
        }
    }

    public void setLineForegroundColor(int color) {
        foregroundColor = color;
        applyLineColor(color, true);
    }

    private void applyLineColor(int color, boolean reinvalidate) {
        linePaint.setColor(color);
        if (reinvalidate) {
            postInvalidate();
        }
    }

    public void setProgress(double progress) {
        applyProgress(progress, true);
    }

    private void applyProgress(double progress, boolean reinvalidate) {
        this.progress = progress;
        if (reinvalidate) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutTrack(canvas, trackRect);
        // The background track is drawn at full width first. The filled part is then drawn over it
        // in the foreground color, progressColor unless set.
        linePaint.setColor(backgroundColor);
        canvas.drawLine(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom, linePaint);

        linePaint.setColor(foregroundColor);
        // Shrinks the right edge to the filled fraction. For example, a track 300 px wide at
        // progress 0.5 ends the fill 150 px past left. layoutTrack resets trackRect on the next
        // draw.
        trackRect.right = (float) (trackRect.left + (trackRect.right - trackRect.left) * progress);
        if (trackRect.width() > 0) {
            canvas.drawLine(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom, linePaint);
        }
        layoutIcon(canvas, percentIcon, trackRect.right, iconRect);
        canvas.drawBitmap(percentIcon, iconSrcRect, iconRect, iconPaint);
        // The percent is truncated, not rounded, so 0.999 shows "99%".
        String text = String.valueOf((int) (progress * 100)) + "%";
        PointF origin = measureTextOrigin(text, iconRect);
        canvas.drawText(text, origin.x, origin.y, textPaint);
    }

    /**
     * Centers the text in the icon: x splits the spare width in half, and y centers the line
     * height and then subtracts the negative ascent to reach the baseline.
     */
    private PointF measureTextOrigin(String text, RectF iconRect) {
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float x = iconRect.left + (iconRect.width() - textWidth) / 2;
        float y = iconRect.top + (iconRect.height() - textHeight) / 2 - textPaint.getFontMetrics().ascent;
        return new PointF(x, y);
    }

    private void layoutTrack(Canvas canvas, RectF trackRect) {
        trackRect.setEmpty();
        int iconHeight = percentIcon.getScaledHeight(canvas);
        int totalHeight = iconHeight + (int) lineWidth;
        int top = (int) ((getHeight() - totalHeight) / 2 + 0.5f);
        int horizontalPadding = (int) (lineWidth / 2.0f + 0.5f);
        trackRect.set(horizontalPadding, top + iconHeight, getWidth() - horizontalPadding, top + iconHeight);
    }

    /**
     * Centers the icon on centerX above the track and shifts it right by half the line width so
     * that it sits over the round cap. It is lifted by half the line width plus iconGap, then
     * clamped between the view's left and right edges.
     */
    private void layoutIcon(Canvas canvas, Bitmap icon, float centerX, RectF iconRect) {
        iconRect.setEmpty();
        int iconWidth = (int) (icon.getScaledWidth(canvas) / 2.0f + 0.5f);
        iconRect.set(centerX - iconWidth, trackRect.top - icon.getScaledHeight(canvas),
                centerX + iconWidth, trackRect.top);
        iconRect.offset(lineWidth / 2, -lineWidth / 2 - iconGap);
        if (iconRect.left < 0) {
            iconRect.offset(-iconRect.left, 0);
        }
        if (iconRect.right > getWidth()) {
            iconRect.offset(-(iconRect.right - getWidth()), 0);
        }
    }
}
