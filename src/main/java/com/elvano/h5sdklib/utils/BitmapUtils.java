package com.elvano.h5sdklib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes the picture at path, sampled down by a power of two while it stays at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromFd(String path, int reqWidth, int reqHeight) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                    sample *= 2;
                }
                options.inSampleSize = sample;
                options.inJustDecodeBounds = false;
                in.getChannel().position(0);
                return BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            H5SDKLog.d("BitmapUtils: cannot read " + path + ", " + e);
            return null;
        }
    }
}
