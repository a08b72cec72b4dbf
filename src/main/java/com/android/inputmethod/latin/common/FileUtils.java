/*
 * Static file helpers for copying assets, extracting whole or filtered zip archives, and deleting
 * trees. All writers go through copy, which makes the target's folder and streams in 8 KB chunks.
 * copy leaves its input open for the caller, or ZipInputStream, to close.
 */
package com.android.inputmethod.latin.common;

import android.content.Context;

import com.zalvilor.android.keyboard.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    public static boolean isFileExists(String path) {
        // Returns false for a null path instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * Copies an asset to destPath, making its folder. False if the copy failed.
     */
    public static boolean copyFileFromAssets(Context context, String assetPath, String destPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                copy(in, new File(destPath));
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            DebugLog.loge(TAG, "copy asset " + assetPath, e);
            return false;
        }
    }

    /**
     * Extracts the entries whose names end with one of nameEndings flat into destDir (folders in
     * the archive are dropped) and returns how many were written.
     */
    public static int unZipSomeFile(String zipPath, String destDir, String[] nameEndings)
            throws IOException {
        int count = 0;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Names are matched case-sensitively, and an empty nameEndings array extracts
                // nothing.
                if (entry.isDirectory() || !endsWithAny(entry.getName(), nameEndings)) {
                    continue;
                }
                InputStream in = zipFile.getInputStream(entry);
                try {
                    // Only the last path segment is kept, so "img/a/x.png" becomes destDir/x.png.
                    // Two entries with the same file name write the same file, the later one wins,
                    // and both are counted.
                    copy(in, new File(destDir, new File(entry.getName()).getName()));
                } finally {
                    in.close();
                }
                count++;
            }
        } finally {
            zipFile.close();
        }
        return count;
    }

    /**
     * Extracts a whole archive into destDir, keeping its folders.
     */
    public static void unzip(InputStream input, File destDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(input);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // ZipInputStream.read stops at the end of the current entry, so copy writes
                    // just this entry and the stream stays open for the next one.
                    copy(zip, file);
                }
            }
        } finally {
            zip.close();
        }
    }

    public static boolean deleteRecursively(File file) {
        // listFiles is null for a plain file, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Results for the children are ignored. A folder whose children could not all be deleted
        // is still not empty, so this returns false.
        return file.delete();
    }

    private static boolean endsWithAny(String name, String[] endings) {
        for (String ending : endings) {
            if (name.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the rest of in to file (making its folder); in is left open.
     */
    public static void copy(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }
}
