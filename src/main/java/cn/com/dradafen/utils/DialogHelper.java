/*
 * Builds and shows AlertDialogs on the stored context at once, so that context must be an Activity
 * that is still showing. Nothing is kept after a dialog is shown.
 */
package cn.com.dradafen.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * Shows the app's message and confirm dialogs (plain AlertDialogs) over a screen.
 */
public class DialogHelper {

    private final Context context;

    public DialogHelper(FragmentManager fragmentManager, Context context) {
        this.context = context;
    }

    /**
     * A message with one 确定 button.
     */
    public void showMessageDialog(String msg, DialogInterface.OnClickListener listener, boolean cancelable) {
        // With cancelable false, neither back nor an outside tap closes the dialog, so the button
        // is the only way out.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", listener)
                .setCancelable(cancelable).show();
    }

    /**
     * A question: the positive button runs the listener, 取消 only closes.
     */
    public void showConfirmDialog(String msg, DialogInterface.OnClickListener listener, String positiveText) {
        // The negative button has no listener, so it only dismisses the dialog and never runs the
        // given one.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(positiveText, listener)
                .setNegativeButton("取消", null).show();
    }
}
