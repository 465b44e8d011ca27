/*
 * Loads one image URL for one ImageView on a background thread, trying a memory cache, then a file
 * on disk, then a network download. run first waits for any download of the same URL that is
 * already running. It then tries the soft-referenced LRU bitmap cache, then decodes the cached
 * file, and downloads only when that file is missing or decodes to nothing. Results and errors
 * reach the listener either directly on the calling thread or inside a Runnable handed to l0.a,
 * depending on callbackDirect. The static lock map is shared by all tasks so that tasks for the
 * same URL coordinate their downloads.
 */
package com.qq.e.comm.plugin.y;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.util.LruCache;
import android.widget.ImageView;

import com.qq.e.comm.plugin.i0.v;
import com.qq.e.comm.plugin.n0.j;
import com.qq.e.comm.plugin.util.l0;
import com.qq.e.comm.plugin.util.p;
import com.qq.e.comm.plugin.util.y0;
import com.ss.jlycj.mi.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个任务代表一次异步的图片加载
 */
public final class f implements Runnable {

    public final String c;
    public final File f_3;
    public final WeakReference<ImageView> d;
    public final c e;
    public final boolean g;
    public final boolean h;

    /**
     * Maps a URL to the lock of its running download. run's finally block removes the entry, so a
     * present key means a download for that URL is still in progress.
     */
    public static final ConcurrentHashMap<String, Object> i = new ConcurrentHashMap<String, Object>();
    public static final com.qq.e.comm.plugin.o.c j = new com.qq.e.comm.plugin.o.c.b_2().a(false).a(10000).b(10000).a();
    /**
     * Holds at most five bitmaps, keyed by URL plus target view size. SoftReference lets the
     * garbage collector reclaim them, so a hit can still yield null; d() handles that case.
     */
    public static final LruCache<String, SoftReference<Bitmap>> k = new LruCache<String, SoftReference<Bitmap>>(5);

    public f(String url, ImageView imageView, c listener, boolean preload, boolean callbackDirect, Bitmap defaultBitmap) {
        super();
        this.c = url;
        // The default bitmap is only shown when the view is not already tagged with this URL, so a
        // view already showing this image is not reset.
        a(imageView, defaultBitmap);
        this.d = new WeakReference<ImageView>(imageView);
        this.e = listener;
        // The file name is derived from the URL alone, so every task for the same URL reads and
        // writes the same cache file.
        this.f_3 = new File(y0.b(), y0.f(url));
        this.g = preload;
        this.h = callbackDirect;
    }

    @Override
    public void run() {
        // 如果有相同 URL 的下载任务，等待其完成
        e();
        // 优先从内存 LruCache 中查找位图
        if (!g) {
            Bitmap cachedBitmap = d();
            if (cachedBitmap != null) {
                b(new e(cachedBitmap), true);
                return;
            }
        }
        // 如果文件已缓存，直接从本地加载
        if (!f_3.exists() || !a(true)) {
            // 创建下载锁，避免重复下载
            Object lock = new Object();
            // putIfAbsent lets the first task install its lock; later tasks adopt the existing
            // object so all of them synchronise on one monitor.
            Object running = i.putIfAbsent(c, lock);
            if (running != null) {
                lock = running;
            }
            synchronized (lock) {
                try {
                    b();
                    // After a successful download the file is decoded and delivered. A decode
                    // failure at this point is reported as error 102 rather than retried.
                    a(false);
                } catch (com.qq.e.comm.plugin.o.d e) {
                    a(e.a(), e);
                    return;
                } finally {
                    // The finally block also runs on the error return, so the map entry is always
                    // cleared and any waiting tasks are woken.
                    i.remove(c);
                    lock.notifyAll();
                }
            }
        }
    }

    /**
     * 等待相同 URL 的下载任务完成
     */
    private void e() {
        // Waits at most 5 seconds. After a timeout or an interrupt, run simply continues and may
        // start its own download. The map is read again inside the lock because the download may
        // have finished in between.
        Object lock = i.get(c);
        if (lock != null) {
            synchronized (lock) {
                Object current = i.get(c);
                if (current != null) {
                    try {
                        current.wait(5000);
                    } catch (InterruptedException e) {
                        //ignore this exception
                    }
                }
            }
        }
    }

    /**
     * 从文件加载图片
     */
    private boolean a(boolean fromCache) {
        // fromCache is true for an existing file and false for a just-downloaded one. Decode
        // errors are reported here, and the method still returns true because the error has
        // already been delivered.
        if (g) {
            b(new e(), fromCache);
        } else {
            e result;
            try {
                result = a();
                if (result != null) {
                    b(result, fromCache);
                } else {
                    if (fromCache) {
                        f_3.delete();
                        return false;
                    } else {
                        a(102, new Exception("DecodeFailed"));
                    }
                }
            } catch (OutOfMemoryError e) {
                a(101, new Exception(e));
            } catch (Exception e) {
                a(102, new Exception("DecodeFailed"));
            }
        }
        return true;
    }

    /**
     * 下载文件到本地
     */
    private void b() throws com.qq.e.comm.plugin.o.d {
        com.qq.e.comm.plugin.o.j.f downloader = new com.qq.e.comm.plugin.o.j.f(c, f_3, 1, j);
        // The last argument is 1 for preload tasks and 0 otherwise.
        v.a(0x156559, null, g ?
                1 : 0);
        // On failure the method reports first, then throws with the downloader's two values. run
        // turns the exception's a() value into the error code for the listener.
        if (!downloader.d()) {
            com.qq.e.comm.plugin.i0.f report = new com.qq.e.comm.plugin.i0.f();
            report.a("", c);
            v.b(0x15655A, null, downloader.b(),
                    report);
            throw new com.qq.e.comm.plugin.o.d(downloader.b(), downloader.a());
        }
    }

    /**
     * 交付图片结果
     */
    private void b(final e result, final boolean fromCache) {

        // In direct mode the listener runs on the current worker thread and the ImageView is never
        // touched. Otherwise the view update and the listener call both happen inside the Runnable
        // given to l0.a.
        if (h && e != null) {
            g request = a(result, fromCache);

            ImageView existingImageView = d.get();
            e.a(c, existingImageView, request);
        } else {
            l0.a(new Runnable() {
                public void run() {
                    ImageView imageView = d.get();
                    a(imageView, result);
                    if (e != null) {
                        g request = a(result, fromCache);
                        e.a(b(f.this), imageView, request);
                    }
                }
            });
        }
    }

    private g a(e result, boolean fromCache) {
        return new g.b_2().a(result
                .b()).a(result.a()).a(fromCache).a(f_3).a();
    }

    private void a(final int errorCode, final Exception exception) {

        if (h && e != null) {
            e.a(c, errorCode, exception);
            return;
        }

        l0.a(new Runnable() {
            public void run() {
                if (e != null) {
                    e.a(c, errorCode, exception);
                }
            }
        });
    }

    /**
     * The tag under R.style.hrg records which URL a view belongs to. a(ImageView, e) checks it
     * before showing a bitmap, so a view later claimed by another URL's task is not overwritten.
     */
    private void a(ImageView imageView, Bitmap bitmap) {
        if (imageView != null) {
            Object tagURL = imageView.getTag(R.style.hrg);
            if (tagURL == null || !tagURL.equals(c)) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(R.style.hrg, c);
            }
        }
    }

    private void a(ImageView imageView, final e result) {
        if (imageView != null) {
            // Animated results go only to views of type j, with no URL tag check on that path.
            if (result.c() && (imageView instanceof j)) {
                ((j) imageView).a(result.b());
            } else if (result.a() != null) {
                Object url = imageView.getTag(R.style.hrg);
                if (url != null && url.equals(b(this))) {
                    imageView.setImageBitmap(result.a());
                }
            }
        }
    }

    public static c a(f task) {
        return task.e;
    }

    public static g a(f task, e result, boolean fromCache) {
        return task.a(result, fromCache);
    }

    public static void a(f task, ImageView imageView, e result) {
        task.a(imageView, result);
    }

    public static String b(f task) {
        return task.c;
    }

    public static WeakReference c(f task) {
        return task.d;
    }

    private Bitmap d() {
        // The key combines the URL with two size values taken from the view, so the same URL shown
        // at different view sizes is cached separately.
        String cacheKey = c();

        SoftReference<Bitmap> bitmapRef = k.get(cacheKey);
        Bitmap bitmap = bitmapRef != null ? bitmapRef.get() : null;
        // Reclaimed or recycled bitmaps are evicted, so the next load decodes the file again.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        } else {
            k.remove(cacheKey);
        }
        return null;
    }

    private String c() {
        ImageView imageView = d.get();
        p.a_2 viewSize = p.a(imageView, 0, 0);
        return this.c + "_" + viewSize.b() + "_" + viewSize.a();
    }

    private e a() throws
            OutOfMemoryError {
        // The file is tried as a Movie first. Only non-Movie files are decoded as a Bitmap, and
        // only bitmaps go into the memory cache.
        Movie movie = p.a(f_3);
        if (movie != null) {
            e result = new e(movie);
            return result;
        }
        Bitmap bitmap = p.a(f_3, d.get());
        if (bitmap != null) {
            String cacheKey = c();
            k.put(cacheKey, new SoftReference<Bitmap>(bitmap));
            e result = new e(bitmap);
            return result;
        }
        return null;
    }
}
