/*
 * Stateless dialog button listener that only dismisses the dialog, so a single shared INSTANCE
 * serves every dialog.
 */
package app;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
