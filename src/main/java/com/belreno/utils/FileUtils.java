/*
 * Resolves relative names against the external storage root plus a separator, e.g. apps/a.apk
 * becomes root/apps/a.apk.
 */
package com.belreno.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files and folders under external storage, named by their path relative to it.
 */
public class FileUtils {

    private final String sdPath = Environment.getExternalStorageDirectory() + File.separator;

    public boolean isFileExist(String fileName) {
        return new File(sdPath + fileName).exists();
    }

    public File createSDDir(String dirName) {
        File dir = new File(sdPath + dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns false when the file is missing or is a non-empty folder.
     */
    public boolean deleteFile(String fileName) {
        return new File(sdPath + fileName).delete();
    }

    public File createSDFile(String fileName) throws IOException {
        File file = new File(sdPath + fileName);
        // Creates missing folders first. createNewFile's false for an existing file is ignored, so
        // that file is returned unchanged.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
