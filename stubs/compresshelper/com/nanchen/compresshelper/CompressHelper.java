// Stand-in for CompressHelper (nanchen): scales an image file down to fit the maximum size and writes
// it in the given format and quality to the destination folder.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressHelper {

    private final Context context;
    private final int maxWidth;
    private final int maxHeight;
    private final int quality;
    private final Bitmap.CompressFormat format;
    private final String fileName;
    private final String destinationDirectoryPath;

    private CompressHelper(Builder b) {
        context = b.context;
        maxWidth = b.maxWidth;
        maxHeight = b.maxHeight;
        quality = b.quality;
        format = b.format;
        fileName = b.fileName;
        destinationDirectoryPath = b.destinationDirectoryPath;
    }

    /**
     * The compressed copy of the file: scaled down (keeping its proportions, never up) to fit
     * maxWidth x maxHeight. If it cannot be decoded or written, the original file is returned.
     */
    public File compressToFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return file;

        // Decode at the largest power-of-two reduction that still leaves enough pixels for the target.
        float target = Math.min(1f, Math.min((float) maxWidth / bounds.outWidth, (float) maxHeight / bounds.outHeight));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (opts.inSampleSize * 2 * target <= 1f) opts.inSampleSize *= 2;
        // Unlike CompressHelper, which turns the decoded image by its EXIF orientation, this stub
        // never rotates it, so a photo whose EXIF orientation is not normal is written without
        // that rotation applied.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) return file;
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }

        File dir = new File(destinationDirectoryPath != null ? destinationDirectoryPath
                : context.getCacheDir().getAbsolutePath());
        if (!dir.isDirectory() && !dir.mkdirs()) return file;
        String name = fileName != null ? fileName : String.valueOf(System.currentTimeMillis());
        File out = new File(dir, name + extension());
        try (OutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(format, quality, os) ? out : file;
        } catch (IOException e) {
            return file;
        }
    }

    private String extension() {
        if (format == Bitmap.CompressFormat.PNG) return ".png";
        if (format == Bitmap.CompressFormat.JPEG) return ".jpg";
        return ".webp";
    }

    public static class Builder {
        private final Context context;
        private int maxWidth = 720;
        private int maxHeight = 960;
        private int quality = 80;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String fileName;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = Math.max(1, maxWidth);
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = Math.max(1, maxHeight);
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** The output's name, without extension (the format's extension is added). */
        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            this.destinationDirectoryPath = path;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
