/*
 * Exposes requestPlay and requestBind to the EsProxy runtime. Each finds the top activity, reads
 * avatar and nickname (plus can_allow_always for play) from the parameter map, and shows the
 * matching dialog through XyDialogHelper. The choice resolves the promise under the key select
 * when the dialog closes, and a missing activity fails the promise at once. In debug builds, init
 * also registers a broadcast receiver for test dialogs, which destroy unregisters.
 */
package dradelor.plugin.ixvatra.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import dradelor.sdk.plugin.BuildConfig;
import dradelor.sdk.plugin.v2.PromiseHolder;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.module.IEsModule;

public class XyDialogModule implements IEsModule {
    /**
     * The context the receiver was registered with, kept so destroy unregisters through the same
     * one.
     */
    private Context receiverContext;
    private BroadcastReceiver testDialogReceiver;

    /**
     * 授权点播
     *
     * @param param   参数
     * @param promise 结果
     */
    public void requestPlay(EsMap param, final EsPromise promise) {
        // The holder wraps the promise so a failure message or the select value can be attached
        // before sending.
        final PromiseHolder holder = PromiseHolder.create(promise);

        // The top activity serves as the dialog context, since a dialog window needs an activity.
        Activity activity = EsProxy.get().getTopActivity();
        if (activity == null) {
            holder.message("get top activity failed").sendFailed();
            return;
        }

        String avatar = param.getString("avatar");
        String nickname = param.getString("nickname");
        boolean can_allow_always = param.getBoolean("can_allow_always");

        // Success carries select as once, always or deny. The lambda runs on dismissal, so the
        // promise stays pending while the dialog is on screen.
        XyDialogHelper.requestPlay(activity, avatar, nickname, can_allow_always, (select) -> {
            holder.put("select", select).sendSuccess();
        });
    }

    /**
     * 绑定遥控器请确认
     *
     * @param param   参数
     * @param promise 结果
     */
    public void requestBind(EsMap param, final EsPromise promise) {
        final PromiseHolder holder = PromiseHolder.create(promise);

        Activity activity = EsProxy.get().getTopActivity();
        if (activity == null) {
            holder.message("get top activity failed").sendFailed();
            return;
        }
        String avatar = param.getString("avatar");
        String nickname = param.getString("nickname");
        // Here select is allow or deny, sent when the bind dialog is dismissed.
        XyDialogHelper.requestBind(activity, avatar, nickname, (select) -> {
            holder.put("select", select).sendSuccess();
        });
    }

    @Override
    public void init(Context context) {
        // Debug builds only: a broadcast triggers a test dialog. A type extra of 0, or none, shows
        // the play dialog, and any other value shows the bind dialog. Nothing shows when no activity
        // is on screen. No result is reported.
        if (BuildConfig.DEBUG && testDialogReceiver == null) {
            // The null check above keeps a repeated init from registering a second receiver.
            receiverContext = context;
            testDialogReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String avatar = "https://cdn.example/files/avatar.jpg";
                    String nickname = "测试用户";
                    Activity activity = EsProxy.get().getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    if (intent.getIntExtra("type", 0) == 0) {
                        XyDialogHelper.requestPlay(activity, avatar, nickname, true, null);
                    } else {
                        XyDialogHelper.requestBind(activity, avatar, nickname, null);
                    }
                }
            };
            context.registerReceiver(testDialogReceiver, new IntentFilter("com.sunrain.action.TEST_DIALOG"));
        }
    }

    @Override
    public void destroy() {
        // Unregisters only if init registered a receiver; clearing the field lets a later init
        // register again.
        if (testDialogReceiver != null) {
            receiverContext.unregisterReceiver(testDialogReceiver);
            testDialogReceiver = null;
        }
    }
}
