// Stand-in for PhotoSelector's picker screen: a screen without a view of its own that opens Android's
// picker, copies the picked images into app files, crops a single pick to a centred square when asked,
// and returns them in the shape PhotoSelector's callers read.
package com.winfo.photoselector;

import android.app.Activity;
import android.content.ClipData;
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
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        boolean single = getIntent().getBooleanExtra(PhotoSelector.EXTRA_SINGLE, false);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        try {
            startActivityForResult(pick, PICK);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent in = getIntent();
        boolean single = in.getBooleanExtra(PhotoSelector.EXTRA_SINGLE, false);
        int max = single ? 1 : Math.max(1, in.getIntExtra(PhotoSelector.EXTRA_MAX, 9));
        ArrayList<String> result = new ArrayList<>();
        if (!single) {
            ArrayList<String> before = in.getStringArrayListExtra(PhotoSelector.EXTRA_SELECTED);
            if (before != null) result.addAll(before);
        }
        for (Uri uri : pickedUris(data)) {
            if (result.size() >= max) break;
            String path = copyToFile(uri);
            if (path != null && !result.contains(path)) result.add(path);
        }
        Intent out = new Intent().putStringArrayListExtra(PhotoSelector.SELECT_RESULT, result);
        if (single && in.getBooleanExtra(PhotoSelector.EXTRA_CROP, false) && !result.isEmpty()) {
            File cropped = cropSquare(result.get(0));
            if (cropped != null) out.putExtra(PhotoSelector.CROP_RESULT, Uri.fromFile(cropped));
        }
        setResult(result.isEmpty() ? RESULT_CANCELED : RESULT_OK, out);
        finish();
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** A local file with the picked image: the file itself for file: Uris, else a copy in the cache. */
    private String copyToFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File dir = new File(getCacheDir(), "photoselector");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        try (InputStream is = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            if (is == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The centred square of the image, at most 1024 px a side, as a JPEG in the cache. */
    private File cropSquare(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        while (side / (opts.inSampleSize * 2) >= 1024) opts.inSampleSize *= 2;
        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src == null) return null;
        int s = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - s) / 2, (src.getHeight() - s) / 2, s, s);
        if (s > 1024) square = Bitmap.createScaledBitmap(square, 1024, 1024, true);
        File dir = new File(getCacheDir(), "photoselector");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File out = new File(dir, "CROP_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out;
        } catch (IOException e) {
            return null;
        }
    }
}
