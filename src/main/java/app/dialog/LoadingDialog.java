/*
 * Shows a non-cancellable alert with the message and an OK button. When show runs, the stored
 * listener decides whether a Cancel button is added. Set the message and listener before calling
 * show. The OK button reads the listener field only when clicked, so a setter called later changes
 * what OK calls.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with an OK button and, when a ConfirmListener is set, a Cancel button.
 */
public class LoadingDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface ConfirmListener extends OnConfirmListener {
        void onCancel();
    }

    public Context context;
    public String message;
    public OnConfirmListener listener;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Both setters write the one field, so each replaces whatever the other set.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Back presses and outside taps cannot close the dialog, so only its buttons dismiss it.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener, OK only closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Cancel appears only for a ConfirmListener; a plain OnConfirmListener or no listener
        // gives an OK-only dialog.
        if (listener instanceof ConfirmListener) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((ConfirmListener) listener).onCancel();
                }
            });
        }
        builder.show();
    }
}
