package com.zalvilor.android.keyboard.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Sends sticker files to the app being typed in.
 */
public class ShareUtils {

    /** Send types: the form a sticker is sent in. */
    public static final int GIF_TYPE_GIF = 1;
    public static final int GIF_TYPE_MP4 = 2;
    public static final int GIF_TYPE_PNG = 3;

    private static final String AUTHORITY_SUFFIX = ".fileprovider";

    /** The form the app takes: a GIF if it takes GIFs, else an mp4 if it takes videos, else a PNG. */
    public static int getGifType(Context context, String packageName) {
        if (isHasShareApp(context, packageName, "image/gif")) {
            return GIF_TYPE_GIF;
        }
        if (isHasShareApp(context, packageName, "video/mp4")) {
            return GIF_TYPE_MP4;
        }
        return GIF_TYPE_PNG;
    }

    /** Whether the package has an activity for a send intent of this MIME type. */
    public static boolean isHasShareApp(Context context, String packageName, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Sends the file to the package; works from a context that is not an activity. */
    public static void shareToSelectApp(Context context, String packageName, String filePath, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).setPackage(packageName)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
