/*
 * Runs the dialog module end to end under Robolectric, the way its host does. App starts from the
 * manifest and registers the module, and each test calls the module's methods by class name
 * through EsProxy, drains the main looper, and reads the newest dialog from ShadowDialog. Every
 * resolved value lands in the shared answers list, and answer() checks that it holds exactly one
 * entry before emptying it, so each call must answer exactly once. Tests that need a dialog first
 * resume a bare Activity, and closeDialogs dismisses whatever is left, the backdrop included, so
 * that nothing outlives its test.
 */
package dradelor.plugin.ixvatra.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test runs the plug-in as its host does: Android starts App from the manifest, App
 * registers XyDialogModule with EsProxy, and the host's script side calls the module by name.
 */
@RunWith(RobolectricTestRunner.class)
public class XyDialogModuleTest {
    private final List<Object> answers = new ArrayList<>();

    @After
    public void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() drives the activity through create, start and resume, and the resume makes it the
     * top activity that the module shows its dialogs over.
     */
    private static void showHostScreen() {
        Robolectric.buildActivity(Activity.class).setup();
    }

    private static EsMap user(String avatar) {
        EsMap param = new EsMap();
        param.pushString("avatar", avatar);
        param.pushString("nickname", "Ann");
        return param;
    }

    /** Calls the module's method by name and answers the dialog that it opens. */
    private Dialog call(String method, EsMap param) throws Exception {
        // When the call answers with a failure instead of showing a dialog, the latest dialog is
        // null or one left over from an earlier call.
        EsProxy.get().callModule(XyDialogModule.class.getName(), method, param, answers::add);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Takes the one answer that the last call gave. */
    private String answer() {
        assertEquals(1, answers.size());
        return answers.remove(0).toString();
    }

    @Test
    public void startRegistersTheModuleAndBindFailsWithoutTopActivity() throws Exception {
        // Being the same object as the Robolectric application shows that App was created from the
        // manifest before the test ran; the call below only reaches the module because App
        // registered it then.
        assertSame(RuntimeEnvironment.getApplication(), App.getApp());
        call("requestBind", user(""));
        // On failure the code stays 0 and data is an empty map, so only success and message set it
        // apart from an answer.
        assertEquals("{code=0, message=get top activity failed, data={}, success=false}", answer());
    }

    @Test
    public void requestPlayAnswersEachButtonAndBack() throws Exception {
        showHostScreen();
        EsMap param = user("");
        // With this flag true, the always button is shown; requestPlayHidesAlwaysUnlessAllowed
        // leaves the key out and finds the button GONE.
        param.pushBoolean("can_allow_always", true);
        Dialog dialog = call("requestPlay", param);
        assertEquals("Ann", ((TextView) dialog.findViewById(R.id.tv_dialog_user_name)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_allow_always).getVisibility());
        click(dialog, R.id.btn_allow_always);
        assertEquals("{code=0, message=, data={select=always}, success=true}", answer());

        click(call("requestPlay", param), R.id.btn_allow_once);
        assertEquals("{code=0, message=, data={select=once}, success=true}", answer());

        click(call("requestPlay", param), R.id.btn_deny);
        assertEquals("{code=0, message=, data={select=deny}, success=true}", answer());

        dialog = call("requestPlay", param);
        // Both halves of the key press are sent because a Dialog acts on back when a tracked press
        // is released. Back must close the dialog and answer deny, just as the deny button does.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("{code=0, message=, data={select=deny}, success=true}", answer());
    }

    @Test
    public void requestPlayHidesAlwaysUnlessAllowed() throws Exception {
        showHostScreen();
        Dialog dialog = call("requestPlay", user(""));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_allow_always).getVisibility());
    }

    @Test
    public void requestPlayFailsWithoutTopActivity() throws Exception {
        call("requestPlay", user(""));
        assertEquals("{code=0, message=get top activity failed, data={}, success=false}", answer());
    }

    @Test
    public void requestBindAnswersAllowAndDeny() throws Exception {
        showHostScreen();
        click(call("requestBind", user("")), R.id.btn_bind_dialog_allow);
        assertEquals("{code=0, message=, data={select=allow}, success=true}", answer());

        click(call("requestBind", user("")), R.id.btn_bind_dialog_deny);
        assertEquals("{code=0, message=, data={select=deny}, success=true}", answer());
    }

    @Test
    public void stackedDialogsShareOneBackdropUntilTheLastCloses() throws Exception {
        showHostScreen();
        Dialog play = call("requestPlay", user(""));
        Dialog bind = call("requestBind", user(""));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // This is two requested dialogs plus one shared backdrop, and the backdrop comes first in
        // show order.
        assertEquals(3, shown.size());
        Dialog backdrop = shown.get(0);
        ViewGroup content = backdrop.findViewById(android.R.id.content);
        assertEquals(0xCC000000, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        // Closing bind leaves play open, so the backdrop must stay; closing play, the last dialog,
        // must take the backdrop down with it.
        click(bind, R.id.btn_bind_dialog_deny);
        assertTrue(backdrop.isShowing());
        click(play, R.id.btn_deny);
        assertFalse(backdrop.isShowing());
    }

    @Test
    public void avatarLoadsIntoItsViewAndEmptyLeavesIt() throws Exception {
        showHostScreen();
        ImageView avatar = call("requestBind", user("")).findViewById(R.id.iv_dialog_avatar);
        // An empty avatar loads nothing into the image, yet the view still has a background.
        assertNull(avatar.getDrawable());
        assertNotNull(avatar.getBackground());

        String file = getClass().getResource("/avatar.png").toString();
        avatar = call("requestPlay", user(file)).findViewById(R.id.iv_dialog_avatar);
        // The file is read on another thread, so the loop sleeps and drains the main looper until
        // the drawable appears or ten seconds pass; on timeout the check below fails on null.
        long deadline = System.currentTimeMillis() + 10_000;
        while (avatar.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(76, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void focusedButtonTextIsBold() throws Exception {
        showHostScreen();
        Dialog dialog = call("requestPlay", user(""));
        TextView once = dialog.findViewById(R.id.btn_allow_once);
        TextView deny = dialog.findViewById(R.id.btn_deny);
        // The allow once button holds focus as soon as the dialog opens, and focus alone decides
        // bold text and the text color.
        assertTrue(once.isFocused());
        assertEquals(Typeface.BOLD, once.getTypeface().getStyle());
        int focusedColor = once.getCurrentTextColor();

        deny.requestFocus();
        assertEquals(Typeface.NORMAL, once.getTypeface().getStyle());
        assertEquals(Typeface.BOLD, deny.getTypeface().getStyle());
        assertNotEquals(focusedColor, once.getCurrentTextColor());
    }

    @Test
    public void debugBroadcastOpensPlayForTypeZeroAndBindOtherwise() {
        // Without a resumed activity the broadcast opens no dialog; this intent has no type extra,
        // so which dialog a missing type would pick is not checked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sunrain.action.TEST_DIALOG"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        showHostScreen();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.sunrain.action.TEST_DIALOG").putExtra("type", 0));
        idle();
        // Type 0 opens the play dialog, recognised by its allow once button; type 1 below opens
        // the bind dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_allow_once));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.sunrain.action.TEST_DIALOG").putExtra("type", 1));
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bind_dialog_allow));
    }

    @Test
    public void debugReceiverIsRegisteredOnceAndReleasedAtDestroy() {
        // App's own module already holds one receiver for this action, so a count of two after two
        // init calls means the second call added nothing. destroy then releases only this module's
        // receiver, leaving App's.
        XyDialogModule module = new XyDialogModule();
        module.init(RuntimeEnvironment.getApplication());
        module.init(RuntimeEnvironment.getApplication());
        assertEquals(2, testDialogReceivers());

        module.destroy();
        assertEquals(1, testDialogReceivers());
    }

    private static int testDialogReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.sunrain.action.TEST_DIALOG")).size();
    }
}
