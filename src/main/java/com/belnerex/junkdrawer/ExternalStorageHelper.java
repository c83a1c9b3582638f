package com.belnerex.junkdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Temporary image files in external storage, where other apps (the camera) can write to them.
 */
public class ExternalStorageHelper {

    private ExternalStorageHelper() {}

    /**
     * Creates a new empty .jpg file in the subdirectory of external storage, making the
     * directory when it is missing.
     */
    public static File createNewTemporaryImageFile(Context context, String subdirectory) throws IOException {
        File directory = new File(Environment.getExternalStorageDirectory(), subdirectory);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create directory " + directory);
        }
        return File.createTempFile("image_", ".jpg", directory);
    }

    /**
     * Writes the bitmap as JPEG into the file.
     *
     * @return true when the bitmap was written
     */
    public static boolean writeBitmapToTemporaryImageFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } finally {
            outputStream.close();
        }
    }
}
