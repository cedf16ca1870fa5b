/*
 * Image loader displayer that crops the bitmap to its centred square and paints it as an
 * anti-aliased circle through a clamped shader. It optionally rings the edge, then sets the new
 * bitmap on the target.
 */
package com.talretia.shop.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the centre of a loaded image as a circle, ringed with a stroke when its width is above 0.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {
    private final int mStrokeColor;
    private final int mStrokeWidth;

    public CircleBitmapDisplayer(int strokeColor, int strokeWidth) {
        this.mStrokeColor = strokeColor;
        this.mStrokeWidth = strokeWidth;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Aligns the square with the image's centre: a 200x100 image gives size 100 and an offset
        // of -50 on x and 0 on y.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (mStrokeWidth > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setColor(mStrokeColor);
            stroke.setStrokeWidth(mStrokeWidth);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside: width 4 on size 100 draws at radius 48.
            canvas.drawCircle(radius, radius, radius - mStrokeWidth / 2f, stroke);
        }
        imageAware.setImageBitmap(out);
    }
}
