/*
 * Turns a bitmap into JPEG bytes at quality 90, recycling the bitmap afterwards when the caller
 * asks.
 */
package com.evvofen.kxddz;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {
    // 位图压缩为JPEG字节数组（分享缩略图，微信限制64KB以内）
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        // Recycling comes only after compress has finished reading the pixels, so the caller must
        // not touch the bitmap again when needRecycle is true.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
