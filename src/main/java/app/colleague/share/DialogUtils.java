/*
 * Every public method ends in one of five builders: the gravity form of showConfirmDialog,
 * showSingleButtonDialog, the cancelable form of showMessageDialog, showListDialog, or the
 * CommonDialog form of showChoiceDialog. The other methods only fill in defaults such as a null
 * title, gravity 0 or cancelable true. Each builder first asks canShow, then creates and fills the
 * dialog, and then passes it through show, which applies the cancel flag and displays it. No state
 * is kept between calls, so every call builds a new dialog instance.
 */
package app.colleague.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

/**
 * 弹框工具: shows the app's dialogs. Two-button dialogs are OptionDialogs (the negative button is
 * text_view_cancel, the positive one text_view_ok), one-button notices are MessageDialogs, lists of
 * rules an ExplainDialog, and the dialogs with ButtonCallbacks a CommonDialog. The boolean that
 * ends most methods says whether back may cancel the dialog. A null listener only closes it.
 * Nothing is shown while the given activity is finishing; each method returns the dialog, or null
 * then.
 */
public class DialogUtils {

    /**
     * A null context fails the check, so the methods return null without building anything. A
     * context that is not an Activity, such as the application context, always passes, because
     * only an Activity is asked about isFinishing.
     */
    private static boolean canShow(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    /**
     * The one flag governs both the back key and a tap outside the window. It is applied before
     * show, so the dialog never appears with the default cancel behaviour. The same instance comes
     * back, typed as the caller's dialog class.
     */
    private static <T extends Dialog> T show(T dialog, boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    // ---------------- two buttons ----------------

    public static OptionDialog showConfirmDialog(Context context, String title, String message, int gravity,
                                                 String negativeText, DialogInterface.OnClickListener negativeListener,
                                                 String positiveText, DialogInterface.OnClickListener positiveListener,
                                                 boolean cancelable) {
        // Returning before construction means nothing is inflated for a finishing activity, and
        // callers must handle the null result.
        if (!canShow(context)) return null;
        OptionDialog dialog = new OptionDialog(context);
        // Only a non-null title is set, so the null-title overloads leave the OptionDialog with
        // whatever title it starts with; an empty string is still passed through.
        if (title != null) {
            dialog.setTitleText(title);
        }
        // The message and gravity are passed unconditionally, a null message included; the shorter
        // overloads pass gravity 0.
        dialog.setMessageWithGravity(message, gravity);
        // The pairs are applied as negative then positive, so a caller that passes them the other
        // way round gets its actions on the opposite buttons.
        dialog.setNegativeButton(negativeText, negativeListener);
        dialog.setPositiveButton(positiveText, positiveListener);
        return show(dialog, cancelable);
    }

    public static OptionDialog showConfirmDialog(Context context, String title, String message,
                                                 String negativeText, DialogInterface.OnClickListener negativeListener,
                                                 String positiveText, DialogInterface.OnClickListener positiveListener,
                                                 boolean cancelable) {
        return showConfirmDialog(context, title, message, 0, negativeText, negativeListener, positiveText, positiveListener, cancelable);
    }

    public static OptionDialog showConfirmDialog(Context context, String message,
                                                 String negativeText, DialogInterface.OnClickListener negativeListener,
                                                 String positiveText, DialogInterface.OnClickListener positiveListener,
                                                 boolean cancelable) {
        // Title null and gravity 0. The showDialog, showChoiceDialog and showTwoButtonDialog
        // overloads below that take the same parameters do exactly the same.
        return showConfirmDialog(context, null, message, 0, negativeText, negativeListener, positiveText, positiveListener, cancelable);
    }

    /**
     * This showDialog returns an OptionDialog. The showDialog further down, with one button text
     * and one listener, returns a MessageDialog, and Java picks between them by the argument list
     * alone.
     */
    public static OptionDialog showDialog(Context context, String title, String message, int gravity,
                                          String negativeText, DialogInterface.OnClickListener negativeListener,
                                          String positiveText, DialogInterface.OnClickListener positiveListener,
                                          boolean cancelable) {
        return showConfirmDialog(context, title, message, gravity, negativeText, negativeListener, positiveText, positiveListener, cancelable);
    }

    public static OptionDialog showDialog(Context context, String title, String message,
                                          String negativeText, DialogInterface.OnClickListener negativeListener,
                                          String positiveText, DialogInterface.OnClickListener positiveListener,
                                          boolean cancelable) {
        return showConfirmDialog(context, title, message, 0, negativeText, negativeListener, positiveText, positiveListener, cancelable);
    }

    public static OptionDialog showDialog(Context context, String message,
                                          String negativeText, DialogInterface.OnClickListener negativeListener,
                                          String positiveText, DialogInterface.OnClickListener positiveListener,
                                          boolean cancelable) {
        return showConfirmDialog(context, null, message, 0, negativeText, negativeListener, positiveText, positiveListener, cancelable);
    }

    /**
     * Despite the shared name, this overload builds an OptionDialog, while the showChoiceDialog
     * that takes ButtonCallbacks builds a CommonDialog.
     */
    public static OptionDialog showChoiceDialog(Context context, String message,
                                                String negativeText, DialogInterface.OnClickListener negativeListener,
                                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                                boolean cancelable) {
        return showConfirmDialog(context, null, message, 0, negativeText, negativeListener, positiveText, positiveListener, cancelable);
    }

    public static OptionDialog showTwoButtonDialog(Context context, String title, String message,
                                                   String negativeText, DialogInterface.OnClickListener negativeListener,
                                                   String positiveText, DialogInterface.OnClickListener positiveListener,
                                                   boolean cancelable) {
        return showConfirmDialog(context, title, message, 0, negativeText, negativeListener, positiveText, positiveListener, cancelable);
    }

    public static OptionDialog showTwoButtonDialog(Context context, String message,
                                                   String negativeText, DialogInterface.OnClickListener negativeListener,
                                                   String positiveText, DialogInterface.OnClickListener positiveListener,
                                                   boolean cancelable) {
        return showConfirmDialog(context, null, message, 0, negativeText, negativeListener, positiveText, positiveListener, cancelable);
    }

    /**
     * A positive button "确定"-style action with a plain "取消" beside it.
     */
    public static OptionDialog showMessageDialogWithCancel(Context context, String title, String message, int gravity,
                                                           String buttonText, DialogInterface.OnClickListener listener,
                                                           boolean cancelable) {
        // The cancel button gets the fixed text "取消" and no listener, and the caller's button is
        // the positive one.
        return showConfirmDialog(context, title, message, gravity, "取消", null, buttonText, listener, cancelable);
    }

    /**
     * One button that does not close the dialog (e.g. a forced update): the listener decides.
     */
    public static OptionDialog showSingleButtonDialog(Context context, String title, String message,
                                                      String buttonText, DialogInterface.OnClickListener listener,
                                                      boolean cancelable) {
        if (!canShow(context)) return null;
        OptionDialog dialog = new OptionDialog(context);
        if (title != null) {
            dialog.setTitleText(title);
        }
        // Unlike showConfirmDialog, this path calls setMessage without a gravity.
        dialog.setMessage(message);
        // Auto dismiss is turned off, so after a tap the dialog stays open unless the listener
        // dismisses it or cancelable lets back close it.
        dialog.setAutoDismiss(false);
        dialog.setPositiveButton(buttonText, listener);
        dialog.hideRightButton();
        return show(dialog, cancelable);
    }

    // ---------------- one button ----------------

    public static MessageDialog showMessageDialog(Context context, String title, String message, int gravity,
                                                  String buttonText, DialogInterface.OnClickListener listener,
                                                  boolean cancelable) {
        if (!canShow(context)) return null;
        MessageDialog dialog = new MessageDialog(context);
        // setTitle receives the title even when it is null, unlike the OptionDialog builders,
        // which skip a null title.
        dialog.setTitle(title);
        // Gravity goes with the content; the overloads without a gravity pass 0.
        dialog.setContent(message, gravity);
        dialog.setConfirmButton(buttonText, listener);
        return show(dialog, cancelable);
    }

    public static MessageDialog showMessageDialog(Context context, String title, String message, int gravity,
                                                  String buttonText, DialogInterface.OnClickListener listener) {
        // Overloads without the flag pass cancelable true, so back and a tap outside close the
        // notice.
        return showMessageDialog(context, title, message, gravity, buttonText, listener, true);
    }

    public static MessageDialog showMessageDialog(Context context, String title, String message,
                                                  String buttonText, DialogInterface.OnClickListener listener,
                                                  boolean cancelable) {
        return showMessageDialog(context, title, message, 0, buttonText, listener, cancelable);
    }

    /**
     * This is identical to the six-argument showMessageDialog; nothing here centres the text
     * beyond the gravity the caller passes.
     */
    public static MessageDialog showCenterMessageDialog(Context context, String title, String message, int gravity,
                                                        String buttonText, DialogInterface.OnClickListener listener) {
        return showMessageDialog(context, title, message, gravity, buttonText, listener, true);
    }

    public static MessageDialog showDialog(Context context, String title, String message, int gravity,
                                           String buttonText, DialogInterface.OnClickListener listener) {
        return showMessageDialog(context, title, message, gravity, buttonText, listener, true);
    }

    public static MessageDialog showAlertDialog(Context context, String title, String message,
                                                String buttonText, DialogInterface.OnClickListener listener,
                                                boolean cancelable) {
        return showMessageDialog(context, title, message, 0, buttonText, listener, cancelable);
    }

    public static MessageDialog showAlertDialog(Context context, String title, String message,
                                                String buttonText, DialogInterface.OnClickListener listener) {
        return showMessageDialog(context, title, message, 0, buttonText, listener, true);
    }

    public static MessageDialog showAlert(Context context, String title, String message,
                                          String buttonText, DialogInterface.OnClickListener listener) {
        return showMessageDialog(context, title, message, 0, buttonText, listener, true);
    }

    /**
     * This takes the same path as showAlertDialog; nothing here is tied to a timeout.
     */
    public static MessageDialog showTimeoutDialog(Context context, String title, String message,
                                                  String buttonText, DialogInterface.OnClickListener listener,
                                                  boolean cancelable) {
        return showMessageDialog(context, title, message, 0, buttonText, listener, cancelable);
    }

    // ---------------- list ----------------

    public static ExplainDialog showListDialog(Context context, String title, List<String> messages, boolean cancelable) {
        if (!canShow(context)) return null;
        ExplainDialog dialog = new ExplainDialog(context);
        dialog.setTitle(title);
        // The list is passed on as given. No button text or listener is set here, so the
        // cancelable flag is the only way this builder offers to close the dialog.
        dialog.setMessages(messages);
        return show(dialog, cancelable);
    }

    // ---------------- CommonDialog ----------------

    /**
     * Two buttons with callbacks; contentView, when given, takes the message's place. With
     * autoDismiss false the callbacks close the dialog themselves.
     */
    public static CommonDialog showChoiceDialog(Context context, String title, String message, int gravity, View contentView,
                                                String leftText, CommonDialog.ButtonCallback leftCallback,
                                                String rightText, CommonDialog.ButtonCallback rightCallback,
                                                boolean cancelable, boolean autoDismiss) {
        if (!canShow(context)) return null;
        CommonDialog dialog = new CommonDialog(context);
        // CommonDialog hides the title view for a null or empty title, so no null check is needed
        // here, unlike the OptionDialog path.
        dialog.setTitleText(title);
        dialog.setMessage(message, gravity);
        // The message is set first, and setBody then replaces the whole content box with
        // contentView. A null contentView leaves the message, and a view still attached to another
        // parent is detached before it is added.
        dialog.setBody(contentView);
        // The flag is read when a button is tapped, not when it is set, so setting it before the
        // buttons is not required.
        dialog.setAutoDismiss(autoDismiss);
        // An empty text hides a button and removes its listener. The divider is recomputed after
        // each call and is shown only when both buttons are visible. For example, leftText "" with
        // rightText "知道了" leaves one button and no divider.
        dialog.setLeftButton(leftText, leftCallback);
        dialog.setRightButton(rightText, rightCallback);
        return show(dialog, cancelable);
    }

    /**
     * The same dialog with one callback; an empty leftText leaves a single button.
     */
    public static CommonDialog showTipDialog(Context context, String title, String message, int gravity, View contentView,
                                             String leftText, String buttonText, CommonDialog.ButtonCallback callback,
                                             boolean cancelable, boolean autoDismiss) {
        // The left button has a null callback, so tapping it dismisses the dialog when autoDismiss
        // is true and does nothing otherwise; the given callback runs only for the right button.
        return showChoiceDialog(context, title, message, gravity, contentView, leftText, null, buttonText, callback, cancelable, autoDismiss);
    }
}
