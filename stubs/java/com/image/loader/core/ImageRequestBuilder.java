package com.image.loader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the host app's image loader library (not on Maven Central). Downloads an image
 * with HttpURLConnection on a background thread, decodes it with BitmapFactory, keeps it in a
 * small memory cache and delivers on the main looper. Requests carrying a tag are dropped by
 * cancelTag(tag).
 */
public class ImageRequestBuilder {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Request> PENDING = new ArrayList<>();

    private String url;
    private Object tag;
    private boolean fit;
    private boolean centerCrop;

    private ImageRequestBuilder() {
    }

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder();
    }

    public ImageRequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public ImageRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ImageRequestBuilder fit() {
        fit = true;
        return this;
    }

    public ImageRequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    /** Downloads into the cache only; the callback hears whether that worked. */
    public void fetch(ImageLoadCallback callback) {
        submit(new Request(url, tag, callback, null, false, false));
    }

    /** Shows the image in view, at once when cached; fit() with centerCrop() crops it to the view's size. */
    public void into(ImageView view) {
        Request request = new Request(url, tag, null, view, fit, centerCrop);
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null && Looper.myLooper() == Looper.getMainLooper()) {
            request.deliver(cached);
        } else {
            submit(request);
        }
    }

    public void cancelTag(Object tag) {
        synchronized (PENDING) {
            for (int i = PENDING.size() - 1; i >= 0; i--) {
                Request request = PENDING.get(i);
                if (tag != null && tag.equals(request.tag)) {
                    request.cancelled = true;
                    PENDING.remove(i);
                }
            }
        }
    }

    private static void submit(final Request request) {
        synchronized (PENDING) {
            PENDING.add(request);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = request.cancelled ? null : download(request.url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PENDING) {
                            PENDING.remove(request);
                        }
                        if (!request.cancelled) {
                            request.deliver(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        if (url == null) {
            return null;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            return cached;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                CACHE.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static final class Request {
        final String url;
        final Object tag;
        final ImageLoadCallback callback;
        final ImageView view;
        final boolean fit;
        final boolean centerCrop;
        volatile boolean cancelled;

        Request(String url, Object tag, ImageLoadCallback callback, ImageView view, boolean fit, boolean centerCrop) {
            this.url = url;
            this.tag = tag;
            this.callback = callback;
            this.view = view;
            this.fit = fit;
            this.centerCrop = centerCrop;
        }

        void deliver(Bitmap bitmap) {
            if (view != null && bitmap != null) {
                view.setImageBitmap(fit ? resize(bitmap, view.getWidth(), view.getHeight(), centerCrop) : bitmap);
            }
            if (callback != null) {
                if (bitmap != null) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        }

        /** Scales to w x h; with crop the middle part of the source that has the target's shape is kept. */
        private static Bitmap resize(Bitmap src, int w, int h, boolean crop) {
            if (w <= 0 || h <= 0) {
                return src;
            }
            int x = 0, y = 0, sw = src.getWidth(), sh = src.getHeight();
            if (crop) {
                if (sw * h > sh * w) {
                    int cw = sh * w / h;
                    x = (sw - cw) / 2;
                    sw = cw;
                } else {
                    int ch = sw * h / w;
                    y = (sh - ch) / 2;
                    sh = ch;
                }
            }
            Bitmap part = Bitmap.createBitmap(src, x, y, Math.max(1, sw), Math.max(1, sh));
            return Bitmap.createScaledBitmap(part, w, h, true);
        }
    }
}
