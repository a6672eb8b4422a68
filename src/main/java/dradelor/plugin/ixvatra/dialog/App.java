/*
 * Application subclass that keeps a static reference to itself and registers XyDialogModule with
 * the EsProxy runtime when the process starts.
 */
package dradelor.plugin.ixvatra.dialog;

import android.app.Application;
import android.content.Context;

import dradelor.sdk.support.core.EsProxy;

public class App extends Application {
    public static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before module registration, so getApp is non-null for the dialog helper's view
        // inflation and resource lookups.
        instance = this;
        // 注册模块
        EsProxy.get().registerModule(
            new String[]{XyDialogModule.class.getName()}
        );
    }

    public static Context getApp()
    {
        return instance;
    }
}
