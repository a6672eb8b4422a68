/*
 * Shows full-screen confirmation dialogs for play and bind requests, and reports the user's choice
 * through a callback when the dialog is dismissed. Each content dialog sits over one shared dim
 * dialog. showDialog first makes sure the dim window is showing, then shows the content dialog and
 * records it in a static list. When a content dialog's window detaches, it leaves the list, and
 * the dim dialog is dismissed once the list is empty. Views are inflated and styled with App's
 * resources, while the dialogs use the caller's context.
 */
package dradelor.plugin.ixvatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import dradelor.sdk.plugin.ScreenAdapterUtil;
import dradelor.sdk.support.EsCallback;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;

import java.util.ArrayList;
import java.util.List;

public class XyDialogHelper {
    /**
     * Alpha byte 0xCC (204 of 255, about 80%) over black, so the screen behind the content dialogs
     * is mostly darkened.
     */
    private static final int DIM_COLOR = 0xCC000000;
    /**
     * Content dialogs whose windows have not yet detached; the dim dialog is kept while this is
     * non-empty, and it is guarded by the class monitor.
     */
    private static final List<Dialog> sContentDialogs = new ArrayList<>();
    /**
     * The shared dim layer, or null once the last content dialog has gone.
     */
    private static Dialog sDimDialog;

    /**
     * Builds and styles the play dialog, shows it, then fills in the avatar and nickname and wires
     * the buttons. The callback gets "once" or "always", or "deny" for the deny button and for any
     * other dismissal such as back. A null callback means nothing is reported.
     */
    public static synchronized void requestPlay(Context context, String avatar, String nickname, boolean can_allow_always, final DialogCallback callback) {
        View dialogView = createDialogView(R.layout.view_request_play_dialog);
        applyRequestPlayResources(dialogView);
        Dialog dialog = showDialog(context, dialogView);

        // 设置头像
        setAvatar(dialogView, avatar, 76);
        // 设置昵称
        setNickName(dialogView, nickname);

        // A mutable holder lets the anonymous listeners record the choice; it starts as deny.
        DialogResult result = new DialogResult();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.btn_allow_once) {
                    result.value = "once";
                } else if (id == R.id.btn_allow_always) {
                    result.value = "always";
                }
                // Dismissing fires the dismiss listener, which reports the value stored just
                // above, so the assignment must come first.
                dialog.dismiss();
            }
        };

        if (callback != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onResult(result.value);
                }
            });
        }

        View allow_once = dialogView.findViewById(R.id.btn_allow_once);
        View allow_always = dialogView.findViewById(R.id.btn_allow_always);
        View deny = dialogView.findViewById(R.id.btn_deny);
        setButtonFocusStyle(allow_once);
        setButtonFocusStyle(allow_always);
        setButtonFocusStyle(deny);
        allow_once.setOnClickListener(listener);
        deny.setOnClickListener(listener);
        // The always button is made visible and clickable only when allowed; otherwise it keeps
        // its layout visibility and initial focus goes to allow once.
        if (can_allow_always) {
            allow_always.setVisibility(View.VISIBLE);
            allow_always.setOnClickListener(listener);
            allow_always.requestFocus();
        } else {
            allow_once.requestFocus();
        }
    }

    /**
     * Bolds the button text while focused so focus is visible; the view must be a TextView, or the
     * cast fails on its first focus change.
     */
    private static void setButtonFocusStyle(View button) {
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView btn = (TextView) v;
                btn.setTypeface(Typeface.DEFAULT, hasFocus ? Typeface.BOLD : Typeface.NORMAL);
            }
        });
    }

    private static void setNickName(View view, String nickname) {
        TextView tvNickname = view.findViewById(R.id.tv_dialog_user_name);
        tvNickname.setText(nickname);
    }

    /**
     * Null or empty URLs skip loading. Otherwise it requests a circular bitmap of avatarSize by
     * avatarSize (76 for play, 160 for bind). A failed load leaves the image view with only its
     * background.
     */
    private static void setAvatar(View view, String avatar, final int avatarSize) {
        if (!TextUtils.isEmpty(avatar)) {
            final ImageView ivAvatar = view.findViewById(R.id.iv_dialog_avatar);
            EsMap avatarParams = new EsMap();
            avatarParams.pushInt("width", avatarSize);
            avatarParams.pushInt("height", avatarSize);
            avatarParams.pushBoolean("circle", true);
            avatarParams.pushString("url", avatar);
            EsProxy.get().loadImageBitmap(avatarParams, new EsCallback<Bitmap, Throwable>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // post runs the update on the view's UI thread, whichever thread delivers the
                    // load callback.
                    ivAvatar.post(new Runnable() {
                        @Override
                        public void run() {
                            ivAvatar.setImageBitmap(bitmap);
                        }
                    });

                }

                @Override
                public void onFailed(Throwable e) {

                }
            });
        }
    }

    /**
     * Inflates with the application context from App, so App.onCreate must already have run; the
     * view then goes through ScreenAdapterUtil before use.
     */
    private static View createDialogView(int layoutResId) {
        View contentView = View.inflate(App.getApp(), layoutResId, null);
        ScreenAdapterUtil.adapterView(contentView);
        return contentView;
    }

    /**
     * Styles are set from code; one background drawable is loaded and shared by the three buttons,
     * and applyButtonStyle gives each its own copy.
     */
    private static void applyRequestPlayResources(View dialogView) {
        setBackground(dialogView.findViewById(R.id.bottom_dialog_container), R.drawable.bg_xy_dialog_bottom);
        setImage(dialogView.findViewById(R.id.iv_dialog_bell), R.drawable.ic_bell);
        setBackground(dialogView.findViewById(R.id.iv_dialog_avatar), R.drawable.bg_xy_dialog_avatar);

        Drawable buttonBg = getDrawable(R.drawable.bg_xy_dialog_button_dark);
        ColorStateList buttonText = getColorStateList(R.color.xy_dialog_button_text);
        applyButtonStyle(dialogView.findViewById(R.id.btn_allow_once), buttonBg, buttonText);
        applyButtonStyle(dialogView.findViewById(R.id.btn_allow_always), buttonBg, buttonText);
        applyButtonStyle(dialogView.findViewById(R.id.btn_deny), buttonBg, buttonText);
    }

    /**
     * Same styling as the play dialog, with the bind dialog's background image and button
     * resources.
     */
    private static void applyRequestBindResources(View dialogView) {
        setImage(dialogView.findViewById(R.id.iv_bind_dialog_bg), R.drawable.ic_dialog_bg);
        setBackground(dialogView.findViewById(R.id.iv_dialog_avatar), R.drawable.bg_xy_dialog_avatar);

        Drawable buttonBg = getDrawable(R.drawable.bg_xy_bind_button_dark);
        ColorStateList buttonText = getColorStateList(R.color.xy_bind_button_text);
        applyButtonStyle(dialogView.findViewById(R.id.btn_bind_dialog_deny), buttonBg, buttonText);
        applyButtonStyle(dialogView.findViewById(R.id.btn_bind_dialog_allow), buttonBg, buttonText);
    }

    /**
     * A missing button is skipped, and a null background or color leaves that part as the layout
     * set it.
     */
    private static void applyButtonStyle(View button, Drawable buttonBg, ColorStateList buttonText) {
        if (button == null) {
            return;
        }
        if (buttonBg != null) {
            // Each button gets its own Drawable built from the shared constant state and mutated,
            // so a state change on one button's background does not carry over to the others.
            Drawable background = buttonBg.getConstantState() != null
                    ? buttonBg.getConstantState().newDrawable().mutate()
                    : buttonBg.mutate();
            button.setBackgroundDrawable(background);
        }
        if (button instanceof TextView && buttonText != null) {
            ((TextView) button).setTextColor(buttonText);
        }
    }

    /**
     * A missing view or a null drawable is skipped silently.
     */
    private static void setBackground(View view, int resId) {
        if (view == null) {
            return;
        }
        Drawable drawable = getDrawable(resId);
        if (drawable != null) {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * A missing image view or a null drawable is skipped silently.
     */
    private static void setImage(ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = getDrawable(resId);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @SuppressWarnings("deprecation")
    private static Drawable getDrawable(int resId) {
        return App.getApp().getResources().getDrawable(resId);
    }

    @SuppressWarnings("deprecation")
    private static ColorStateList getColorStateList(int resId) {
        return App.getApp().getResources().getColorStateList(resId);
    }

    /**
     * The dim dialog is shown before the content dialog, so the content window is added after it
     * and sits above it. The content window gets no dim of its own and, unlike the dim window,
     * stays focusable.
     */
    private static Dialog showDialog(Context context, View dialogView) {
        synchronized (XyDialogHelper.class) {
            ensureDimDialog(context);
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setContentView(dialogView);
            setupTransparentWindow(dialog.getWindow(), false);
            Window window = dialog.getWindow();
            if (window != null) {
                // The decor view detaches when the content window is removed, whatever caused the
                // dismissal, and that detach drives the cleanup of the dim layer.
                window.getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        // Removing itself stops the listener from firing again if the same decor
                        // view is attached and detached later.
                        view.removeOnAttachStateChangeListener(this);
                        onContentDialogDetached(dialog);
                    }
                });
            }
            // Added before show, so the list already holds the dialog by the time its window can
            // detach.
            sContentDialogs.add(dialog);
            dialog.show();
            return dialog;
        }
    }

    /**
     * Reuses a dim dialog that is still showing, so stacked requests share one dim layer. A
     * reference to a dialog that is no longer showing is dropped and a new one is built.
     */
    private static void ensureDimDialog(Context context) {
        if (sDimDialog != null && sDimDialog.isShowing()) {
            return;
        }
        if (sDimDialog != null) {
            sDimDialog = null;
        }

        FrameLayout dimView = new FrameLayout(context);
        dimView.setBackgroundColor(DIM_COLOR);
        dimView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        Dialog dimDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The dim dialog cannot be cancelled, so back or outside touches cannot remove the dim
        // while content dialogs remain.
        dimDialog.setCancelable(false);
        dimDialog.setCanceledOnTouchOutside(false);
        dimDialog.setContentView(dimView);
        // Passing true makes the dim window unfocusable and untouchable, so keys and touches go to
        // the content dialog.
        setupTransparentWindow(dimDialog.getWindow(), true);
        dimDialog.show();
        sDimDialog = dimDialog;
    }

    /**
     * Turns a window into a borderless, transparent full-screen layer. Its system dim is set to
     * zero because the dim dialog supplies the darkening, so stacked windows never darken twice.
     * notFocusable also lets input pass through the window.
     */
    private static void setupTransparentWindow(Window window, boolean notFocusable) {
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setDimAmount(0f);
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (notFocusable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        window.addFlags(flags);
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Removes the dialog and tears down the dim layer only when none remain. For example, with two
     * dialogs open, the first detach leaves one in the list and returns early; the second empties
     * the list and dismisses the dim dialog.
     */
    private static void onContentDialogDetached(Dialog dialog) {
        synchronized (XyDialogHelper.class) {
            sContentDialogs.remove(dialog);
            if (!sContentDialogs.isEmpty()) {
                return;
            }
            if (sDimDialog != null) {
                if (sDimDialog.isShowing()) {
                    sDimDialog.dismiss();
                }
                sDimDialog = null;
            }
        }
    }

    /**
     * Same flow as requestPlay for the bind dialog, with an avatar of size 160; the callback gets
     * "allow" from the allow button and "deny" for any other dismissal.
     */
    public static void requestBind(Context context, String avatar, String nickname, final DialogCallback callback) {
        View dialogView = createDialogView(R.layout.view_request_bind);
        applyRequestBindResources(dialogView);
        Dialog dialog = showDialog(context, dialogView);

        // 设置头像
        setAvatar(dialogView, avatar, 160);
        // 设置昵称
        setNickName(dialogView, nickname);

        DialogResult result = new DialogResult();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the allow button changes the answer; the deny button leaves the default.
                if (view.getId() == R.id.btn_bind_dialog_allow) {
                    result.value = "allow";
                }
                dialog.dismiss();
            }
        };

        if (callback != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onResult(result.value);
                }
            });
        }

        View allow = dialogView.findViewById(R.id.btn_bind_dialog_allow);
        // Initial focus goes to allow.
        allow.requestFocus();
        allow.setOnClickListener(listener);
        dialogView.findViewById(R.id.btn_bind_dialog_deny).setOnClickListener(listener);
    }

    /**
     * Receives "once", "always", "allow" or "deny", depending on the dialog and the button; it is
     * called from the dialog's dismiss listener.
     */
    interface DialogCallback {
        void onResult(String value);
    }

    private static final class DialogResult {
        /**
         * The answer reported when the dialog closes without an allow button.
         */
        String value = "deny";
    }
}
