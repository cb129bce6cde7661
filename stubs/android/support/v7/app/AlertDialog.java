/*
 * Stand-in for the Android Support Library's AlertDialog, built on the framework's AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        /** Sets the message. */
        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Sets the positive button. */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(textId), listener);
            return this;
        }

        /** Sets the negative button. */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getText(textId), listener);
            return this;
        }

        /** Builds the dialog. */
        public AlertDialog create() {
            // Returns the same dialog on every call, unlike the library, which builds a new one
            // each time.
            return dialog;
        }
    }
}
