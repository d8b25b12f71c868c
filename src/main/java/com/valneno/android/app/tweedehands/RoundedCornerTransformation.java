/*
 * Picasso transformation that crops a bitmap to its centred square and redraws it with rounded
 * corners into a new bitmap, recycling the bitmaps it no longer needs.
 */
package com.valneno.android.app.tweedehands;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundedCornerTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap bitmap) {

        Bitmap squareBitmap = cropImage(bitmap);
        // The input is recycled only when the crop produced a new bitmap; the config is read from
        // the crop, which keeps it.
        if (squareBitmap != bitmap) {
            bitmap.recycle();
        }
        Bitmap output = Bitmap.createBitmap(squareBitmap.getWidth(), squareBitmap.getHeight(), squareBitmap.getConfig());

        // The radius is in bitmap pixels, so the rounding looks smaller on larger images.
        float cornerRadius = 10;
        Paint paint = new Paint();
        Canvas canvas = new Canvas(output);

        // The clamped shader paints the cropped pixels inside the rounded rectangle, and only that
        // rectangle is drawn onto the output.
        paint.setShader(
                new BitmapShader(squareBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP)
        );
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, squareBitmap.getWidth(), squareBitmap.getHeight()), cornerRadius, cornerRadius, paint);
        squareBitmap.recycle();

        return output;
    }

    private Bitmap cropImage(Bitmap bitmap) {
        int squareSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: a 400x300 bitmap gives size 300, startX 50 and startY 0.
        int startX = (bitmap.getWidth() - squareSize) / 2;
        int startY = (bitmap.getHeight() - squareSize) / 2;

        return Bitmap.createBitmap(bitmap, startX, startY, squareSize, squareSize);
    }

    @Override
    public String key() {
        // Picasso includes this key in its cache key for transformed images, so it must differ
        // from the keys of other transformations.
        return "Rounded corner";
    }
}
