/*
 * Paints a white filled shape with a 2px gray outline, for use as a popup background with optional
 * custom padding. The outline path is rebuilt from the bounds and radius on every bounds change,
 * and draw fills and then strokes that same path. Alpha and the color filter are applied only to
 * the fill paint, so the outline stays fully opaque.
 */
package com.obnofen.sdk.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class PopupBackgroundDrawable extends Drawable {
    private int radius;
    private Paint paint = new Paint();
    /**
     * Built in onBoundsChange, so it depends on the bounds having been set before draw runs.
     */
    private Path borderPath;
    private Paint strokePaint;

    private Rect customPadding;

    public PopupBackgroundDrawable() {
        paint.setAntiAlias(true); //抗锯齿
        paint.setStyle(Paint.Style.FILL);//只填充，不描边
        paint.setColor(Color.WHITE);//填充颜色
        //描边画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2);//描边宽度
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
    }

    public int getRadius() {
        return radius;
    }

    /**
     * The path is built only in onBoundsChange, so a new radius shows only after the next bounds
     * change; this method neither rebuilds nor invalidates.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * The path starts at the origin and runs down the left edge, then around. Example with w=100,
     * h=60, r=10: down to (0,50), a curve to (10,60), along the bottom to (90,60), a curve to
     * (100,50), up to (100,0), then an inward curve to (90,10), across to (10,10), and an inward
     * curve back to (0,0). The top edge therefore sits r pixels down, with concave flares at the
     * top corners. The 2px stroke is centered on the path, so half of it falls outside the left,
     * right and bottom edges.
     */
    private void initPath(Rect bound) {
        borderPath = new Path();
        int w = bound.width();
        int h = bound.height();
        int r = getRadius();

        //绘制左下角（下右上左）
        borderPath.lineTo(0, h - r);
        borderPath.arcTo(new RectF(0, h - 2 * r, 2 * r, h), 180, -90);
        //绘制底边
        borderPath.lineTo(w - r, h);
        //右下角
        borderPath.arcTo(new RectF(w - 2 * r, h - 2 * r, w, h), 90, -90);
        //绘制右上角
        borderPath.lineTo(w, 0);
        borderPath.arcTo(new RectF(w - 2 * r, -r, w, r), 0, 90);
        //绘制顶边
        borderPath.lineTo(r, r);
        //绘制左上角
        borderPath.arcTo(new RectF(0, -r, 2 * r, r), 90, 90);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        initPath(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        //绘制背景
        canvas.drawPath(borderPath, paint);
        //绘制描边
        canvas.drawPath(borderPath, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // When custom padding is set, it replaces the base result, and returning true tells the
        // host view that this drawable supplies padding.
        if (customPadding != null) {
            padding.set(customPadding);
            return true;
        }
        return super.getPadding(padding);
    }

    public void setPadding(int all) {
        setPadding(all, all, all, all);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (customPadding == null) customPadding = new Rect();
        customPadding.set(left, top, right, bottom);
        // invalidateSelf only requests a redraw of this drawable.
        invalidateSelf();
    }
}
