package com.cymedex.smartaquariumpro.ys;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving helpers for the EZVIZ camera screens.
 */
public class EZUtils {

    /**
     * Writes the bitmap as a JPEG to path, creating the folders it needs.
     */
    public static void saveCapturePictrue(String path, Bitmap bitmap) throws InnerException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new InnerException("save capture picture failed: " + e.getMessage(), 0);
        }
    }
}
