/*
 * Dismisses the dialog that was clicked, whichever button was pressed.
 */
package app;

import android.content.DialogInterface;

/** Closes the dialog. */
public final class LaterDialogListener implements DialogInterface.OnClickListener {
    /**
     * It holds no state, so a single shared instance serves every dialog.
     */
    public static final LaterDialogListener INSTANCE = new LaterDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
