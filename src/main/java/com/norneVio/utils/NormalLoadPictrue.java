/*
 * Loads one picture from a URL that java.net.URL opens (http, https, file) on a background thread,
 * decodes it with BitmapFactory and hands the result to the listener on the main thread, where the
 * listener may change views.
 */
package com.norneVio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

public class NormalLoadPictrue {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void getPicture(final String url, final PicLoadListener listener) {
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // Unreadable URL: reported through onFail below.
                }
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    public void run() {
                        if (result != null) {
                            listener.onLoaded(result);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    public interface PicLoadListener {
        void onLoaded(Bitmap bitmap);

        void onFail();
    }
}
