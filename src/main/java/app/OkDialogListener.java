/*
 * Dialog button handler that ignores which button was pressed; being stateless, one shared
 * instance serves every dialog.
 */
package app;

import android.content.DialogInterface;

/** Closes the dialog. */
public final class OkDialogListener implements DialogInterface.OnClickListener {
    public static final OkDialogListener INSTANCE = new OkDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
