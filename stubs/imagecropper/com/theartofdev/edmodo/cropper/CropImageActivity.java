// Stand-in for Android-Image-Cropper's crop screen: a screen without a view of its own that crops the
// given image to the asked aspect ratio (centred), scales it down to the requested size, writes it to
// the cache in the asked format and quality, and returns its Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crop is made and the result set as soon as the screen is created, so the user never
        // sees or moves a crop window. In the library's crop screen, the user adjusts the crop and
        // confirms it before a result comes back.
        Intent in = getIntent();
        Uri result = null;
        boolean ok;
        try {
            Bitmap cropped = crop(in);
            ok = cropped != null;
            if (ok && !in.getBooleanExtra(CropImage.EXTRA_NO_OUTPUT, false)) {
                result = write(cropped, in);
                ok = result != null;
            }
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            ok = false;
        }
        setResult(ok ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
        finish();
    }

    private Bitmap crop(Intent in) throws IOException {
        Uri source = in.getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source == null) return null;
        int maxW = in.getIntExtra(CropImage.EXTRA_MAX_WIDTH, 0);
        int maxH = in.getIntExtra(CropImage.EXTRA_MAX_HEIGHT, 0);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream is = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(is, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        if (maxW > 0 && maxH > 0) {
            while (bounds.outWidth / (opts.inSampleSize * 2) >= maxW
                    && bounds.outHeight / (opts.inSampleSize * 2) >= maxH) opts.inSampleSize *= 2;
        }
        Bitmap src;
        try (InputStream is = getContentResolver().openInputStream(source)) {
            src = BitmapFactory.decodeStream(is, null, opts);
        }
        if (src == null) return null;

        int w = src.getWidth();
        int h = src.getHeight();
        int ax = in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int ay = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        if (ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) w = (int) ((long) h * ax / ay);
            else h = (int) ((long) w * ay / ax);
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2,
                Math.max(1, w), Math.max(1, h));
        if (maxW > 0 && maxH > 0 && (out.getWidth() > maxW || out.getHeight() > maxH)) {
            float scale = Math.min((float) maxW / out.getWidth(), (float) maxH / out.getHeight());
            out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(out.getWidth() * scale)),
                    Math.max(1, Math.round(out.getHeight() * scale)), true);
        }
        return out;
    }

    private Uri write(Bitmap bitmap, Intent in) throws IOException {
        String name = in.getStringExtra(CropImage.EXTRA_FORMAT);
        Bitmap.CompressFormat format = name != null ? Bitmap.CompressFormat.valueOf(name) : Bitmap.CompressFormat.JPEG;
        int quality = in.getIntExtra(CropImage.EXTRA_QUALITY, 90);
        String ext = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
        File dir = new File(getCacheDir(), "cropper");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File file = new File(dir, "cropped_" + System.nanoTime() + ext);
        try (OutputStream os = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, os)) return null;
        }
        return Uri.fromFile(file);
    }
}
