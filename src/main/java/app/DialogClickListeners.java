package app;

import android.content.DialogInterface;

/**
 * A dialog button listener that does nothing beyond the dialog's own dismiss.
 */
public class DialogClickListeners implements DialogInterface.OnClickListener {
    public static final DialogClickListeners NO_OP = new DialogClickListeners();

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
