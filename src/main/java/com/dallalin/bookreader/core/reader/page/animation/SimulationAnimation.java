/*
 * Draws one frame of a page-curl turn from the drag offset dx, the drag start and the current
 * touch point. drawFlip first works out where the lifted corner has moved to. It then finds the
 * fold line halfway between that spot and the corner's resting place. half clips the page
 * rectangle to either side of that line, and add builds the clip outline. The turning page fills
 * its side of the fold, the page beneath shows on the corner's side, and the flap is mirrored
 * across the fold with a tint and shadows. shadowPaint and matrix are reused by every frame rather
 * than made anew.
 */
package com.dallalin.bookreader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

/**
 * A page curl: a right corner of the turning page is lifted and folded over. The fold is the
 * perpendicular bisector between the corner and the point it has moved to; the part beyond it is
 * drawn mirrored (the page's back, its text showing faintly) over the page, and the page below
 * shows where the corner left, with shadows along the fold.
 */
public class SimulationAnimation extends FlipAnimation {
    private final Paint shadowPaint = new Paint();
    private final Matrix matrix = new Matrix();

    public SimulationAnimation(int w, int h, View view, AnimationCallback callback) {
        super(w, h, view, callback, 400);
    }

    @Override
    void drawFlip(Canvas canvas, float dx) {
        boolean next = direction == Direction.NEXT;
        // For a next-page turn the current page curls away over the next one; for the other
        // direction nextBitmap is the page that curls, over curBitmap.
        Bitmap top = next ? curBitmap : nextBitmap;
        Bitmap under = next ? nextBitmap : curBitmap;
        float w = viewWidth;
        float h = viewHeight;
        // the bottom right corner, or the top right one for a drag begun in the upper half
        float cy = startY > h / 2 ? h : 0;
        // where the corner is now: x = w lying flat, -w turned over; it rises on the way
        float tx = (next ? w : -w) + 2 * dx;
        // The lift follows a half sine of the corner's travel: 0 at tx = w, h / 10 at tx = 0 and 0
        // again at tx = -w, so the corner arcs in mid-turn; with h = 1000 it peaks 100 px off the
        // drag line.
        float lift = (float) Math.sin(Math.PI * (w - tx) / (2 * w)) * h / 10;
        // The corner follows the vertical drag, and the lift moves a bottom corner up and a top
        // corner down, both into the page.
        float ty = cy + touchY - startY + (cy > 0 ? -lift : lift);
        // (nx, ny) points from the corner's new spot back to its resting corner (w, cy); once
        // normalised it is the fold line's normal.
        float nx = w - tx;
        float ny = cy - ty;
        float len = (float) Math.hypot(nx, ny);
        // With the corner less than one pixel from rest there is no fold to draw and no direction
        // to normalise, so the top page is drawn whole and len is never divided by zero.
        if (len < 1) {
            canvas.drawBitmap(top, 0, 0, null);
            return;
        }
        nx /= len;
        ny /= len;
        // The fold passes through the midpoint of the resting and moved positions, which makes it
        // their perpendicular bisector.
        float mx = (w + tx) / 2;
        float my = (cy + ty) / 2;
        // The shadow width is a tenth of the page width, and less while the fold is still narrow:
        // with w = 1080 and len = 60 it is 30.
        float sw = Math.min(len / 2, w / 10);
        // Sign 1 keeps the side holding the resting corner, the area the flap has uncovered.
        Path flap = half(mx, my, nx, ny, 1);

        canvas.save();
        // Outside the flap the turning page stays flat and unchanged.
        canvas.clipPath(half(mx, my, nx, ny, -1));
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();

        canvas.save();
        canvas.clipPath(flap);
        canvas.drawBitmap(under, 0, 0, null);
        // A shadow on the lower page fades from the fold into the uncovered area over sw pixels.
        shade(canvas, mx, my, mx + nx * sw, my + ny * sw, 0x88000000);
        canvas.restore();

        // reflection over the fold line: p' = p - 2((p - m).n) n
        float d = 2 * (mx * nx + my * ny);
        // Rows of the affine reflection: I - 2 n nᵀ in the linear part and d times n as the
        // translation, so applying it twice gives the identity.
        matrix.setValues(new float[]{1 - 2 * nx * nx, -2 * nx * ny, d * nx,
                -2 * nx * ny, 1 - 2 * ny * ny, d * ny, 0, 0, 1});
        Path back = new Path();
        // Mirroring the flap outline across the fold gives where the curled-over back lies, on the
        // far side of the fold from the uncovered area.
        flap.transform(matrix, back);
        canvas.save();
        canvas.clipPath(back);
        // The same matrix mirrors the page image, so the back shows the page's own content
        // reversed.
        canvas.drawBitmap(top, matrix, null);
        // A wash in the colour of the right-edge middle pixel at alpha 0xD0, about 82% opaque,
        // covers the mirrored text so it shows only faintly.
        canvas.drawColor(top.getPixel(viewWidth - 1, viewHeight / 2) & 0xFFFFFF | 0xD0000000);
        // The back's shadow runs from the fold the other way, along -n, and is lighter than the
        // one on the lower page.
        shade(canvas, mx, my, mx - nx * sw, my - ny * sw, 0x55000000);
        canvas.restore();
    }

    private void shade(Canvas canvas, float x0, float y0, float x1, float y1, int color) {
        shadowPaint.setShader(new LinearGradient(x0, y0, x1, y1, color, 0, Shader.TileMode.CLAMP));
        canvas.drawPaint(shadowPaint);
    }

    /** The page rectangle cut by the fold: the corner's side (sign 1) or the other (sign -1). */
    private Path half(float mx, float my, float nx, float ny, int sign) {
        // The corners are walked edge by edge in clockwise screen order, clipping the rectangle
        // against one half-plane.
        float[] xs = {0, viewWidth, viewWidth, 0};
        float[] ys = {0, 0, viewHeight, viewHeight};
        Path path = new Path();
        boolean empty = true;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            // si and sj are the signed distances of an edge's ends from the fold, flipped by sign
            // so that kept points are never negative.
            float si = sign * ((xs[i] - mx) * nx + (ys[i] - my) * ny);
            float sj = sign * ((xs[j] - mx) * nx + (ys[j] - my) * ny);
            if (si >= 0) {
                empty = add(path, empty, xs[i], ys[i]);
            }
            // An edge that crosses the fold adds the crossing point, found by linear
            // interpolation: si = 2 and sj = -6 give t = 0.25, a quarter of the way along.
            if ((si >= 0) != (sj >= 0)) {
                float t = si / (si - sj);
                empty = add(path, empty, xs[i] + t * (xs[j] - xs[i]), ys[i] + t * (ys[j] - ys[i]));
            }
        }
        // At most five points can result; if none is kept, the path stays empty and clipping to it
        // hides everything.
        path.close();
        return path;
    }

    private static boolean add(Path path, boolean empty, float x, float y) {
        // The first kept point starts the outline and every later one extends it; returning false
        // lets the caller track this in its empty flag.
        if (empty) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        return false;
    }
}
