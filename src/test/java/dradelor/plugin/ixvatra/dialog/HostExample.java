/*
 * Drives the dialog module by hand under Robolectric, the way its host would. A bare Activity is
 * resumed so that there is a top activity. Then requestPlay and requestBind are called through
 * EsProxy by class name, and each answer is printed. press drains the main looper so the newest
 * dialog can be found, clicks the given button on it, and drains again so that the answer is
 * printed before the next call starts.
 */
package dradelor.plugin.ixvatra.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plug-in in its host: Robolectric starts App from the manifest on a 1280x720 television, a
 * plain Activity stands as the host's screen, and the host's script side calls the module that App
 * registered. Not part of the test run; start it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        // Without this resumed activity, both calls answer with a failure and open no dialog, so
        // press would find nothing to click.
        Robolectric.buildActivity(Activity.class).setup();
        EsMap param = new EsMap();
        param.pushString("nickname", "Ann");
        param.pushString("avatar", getClass().getResource("/avatar.png").toString());
        param.pushBoolean("can_allow_always", true);
        String module = XyDialogModule.class.getName();

        EsProxy.get().callModule(module, "requestPlay", param, answer -> System.out.println("requestPlay: " + answer));
        press(R.id.btn_allow_always);
        EsProxy.get().callModule(module, "requestBind", param, answer -> System.out.println("requestBind: " + answer));
        press(R.id.btn_bind_dialog_allow);
    }

    private static void press(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
