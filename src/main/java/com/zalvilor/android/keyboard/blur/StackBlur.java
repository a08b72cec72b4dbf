package com.zalvilor.android.keyboard.blur;

import android.graphics.Bitmap;

/**
 * Blur in Java: two box passes each way, which together weigh pixels like a stack blur.
 */
public final class StackBlur {
    private StackBlur() {
    }

    /** Returns a blurred copy of source; the third argument is not used. */
    public static Bitmap blurNativelyPixels(Bitmap source, int radius, int third) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        int r = Math.max(1, radius / 2);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, r, 1, w);
            boxBlur(tmp, pixels, h, w, r, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each line of src over 2r+1 pixels into dst. Lines run along step, one after another
     * by lineStep; there are lines lines of length pixels.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int r, int step, int lineStep) {
        int[] sum = new int[4];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            java.util.Arrays.fill(sum, 0);
            for (int i = -r; i <= r; i++) {
                add(sum, src[start + clamp(i, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                int n = 2 * r + 1;
                dst[start + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | sum[3] / n;
                add(sum, src[start + clamp(i - r, length) * step], -1);
                add(sum, src[start + clamp(i + r + 1, length) * step], 1);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static void add(int[] sum, int argb, int sign) {
        sum[0] += sign * (argb >>> 24);
        sum[1] += sign * (argb >> 16 & 0xff);
        sum[2] += sign * (argb >> 8 & 0xff);
        sum[3] += sign * (argb & 0xff);
    }
}
