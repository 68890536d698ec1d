/*
 * Stand-in for the softphone SDK (cz.dorvezo.ali): its Android helpers. It keeps the application
 * context and a main-thread handler, reads assets, runs work on the main thread, builds Xml from a
 * map and shows toasts.
 */
package cz.dorvezo.ali;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class AndroidUtil {
    /** Runs work on the main thread. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static volatile Context sContext;

    private AndroidUtil() {
    }

    /**
     * Keeps the context for the whole SDK. When it is (or belongs to) an Application, the
     * LifecycleTracker starts following that application's activities.
     */
    public static void setContext(Context context) {
        sContext = context;
        Context application = context == null ? null : context.getApplicationContext();
        if (context instanceof Application) {
            application = context;
        }
        if (application instanceof Application) {
            LifecycleTracker.getInstance().attach((Application) application);
        }
    }

    public static boolean hasContext() {
        return sContext != null;
    }

    /** @throws IllegalStateException when no context has been set */
    public static Context getContext() {
        Context context = sContext;
        if (context == null) {
            throw new IllegalStateException("AndroidUtil.setContext has not been called");
        }
        return context;
    }

    public static Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    public static AssetManager getAssets() {
        return getContext().getAssets();
    }

    /**
     * The text (UTF-8) of an asset file.
     *
     * @throws IllegalStateException when the asset can't be read
     */
    public static String getAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read asset " + name, e);
        }
    }

    /** The app's versionName from its package info. */
    public static String getApplicationVersion() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new IllegalStateException("No package info for " + context.getPackageName(), e);
        }
    }

    public static <T> T getSystemService(Class<T> serviceClass) {
        return getContext().getSystemService(serviceClass);
    }

    /**
     * Runs the work on the main thread and returns when it has run: at once on the main thread,
     * otherwise posted there while this thread waits. What the work throws is thrown here.
     */
    public static void rendezvous(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        handler.post(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the main thread", e);
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
    }

    /** An element with the given tag and one child element per entry, holding its value. */
    public static Xml toXml(String tag, Map<String, String> values) {
        Xml xml = new Xml(tag);
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                xml.setChildValue(entry.getKey(), entry.getValue());
            }
        }
        return xml;
    }

    /** Shows a toast, formatted with args if any, on the main thread. */
    public static void toast(boolean longDuration, String format, Object... args) {
        String text = args == null || args.length == 0 ? format : String.format(format, args);
        Runnable show = () -> Toast.makeText(getContext(), text,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            handler.post(show);
        }
    }

    public static <T> boolean contains(T[] array, T element) {
        if (array != null) {
            for (T item : array) {
                if (Objects.equals(item, element)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean contains(Collection<?> collection, Object element) {
        return collection != null && collection.contains(element);
    }
}
