package com.evvofen.kxddz;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {
    // 位图压缩为字节数组（分享缩略图）
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
