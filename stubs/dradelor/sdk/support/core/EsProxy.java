// Stand-in for the app host's SDK: the host's side of the running application. It creates and
// initialises the modules that the plug-in registers, knows the resumed activity, loads images,
// and lets the host's script side call a module's public methods by name.
package dradelor.sdk.support.core;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import dradelor.sdk.support.EsCallback;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.module.IEsModule;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class EsProxy {
    private static EsProxy sInstance;

    private final Application mApplication;
    private final Map<String, IEsModule> mModules = new HashMap<>();
    private Activity mTopActivity;

    private EsProxy(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mTopActivity == activity) {
                    mTopActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * One instance for the running application.
     */
    public static synchronized EsProxy get() {
        Application application = currentApplication();
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new EsProxy(application);
        }
        return sInstance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates each named module and hands it the application context, as the host does.
     */
    public void registerModule(String[] classNames) {
        for (String className : classNames) {
            try {
                IEsModule module = (IEsModule) Class.forName(className).getDeclaredConstructor().newInstance();
                module.init(mApplication);
                mModules.put(className, module);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create module " + className, e);
            }
        }
    }

    /**
     * What the host's script side does: calls a registered module's public method by name.
     */
    public void callModule(String className, String method, EsMap params, EsPromise promise)
            throws ReflectiveOperationException {
        IEsModule module = mModules.get(className);
        module.getClass().getMethod(method, EsMap.class, EsPromise.class).invoke(module, params, promise);
    }

    /**
     * The activity that is resumed now, or null when none is.
     */
    public Activity getTopActivity() {
        return mTopActivity;
    }

    /**
     * Reads the image at "url" off the main thread and answers it scaled to "width" x "height".
     */
    public void loadImageBitmap(EsMap params, EsCallback<Bitmap, Throwable> callback) {
        String url = params.getString("url");
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("cannot decode " + url);
                }
                callback.onSuccess(Bitmap.createScaledBitmap(bitmap, params.getInt("width"), params.getInt("height"), true));
            } catch (IOException | RuntimeException e) {
                callback.onFailed(e);
            }
        }).start();
    }
}
