/*
 * Runnable that keeps a preview bitmap and the restore screen, and passes both to
 * ItemLoaderTask.setPreview when run.
 */
package app;

import android.graphics.Bitmap;

import projekt.launcher.activities.backupreset.RestoreActivity;

public class SetPreviewRunnable implements Runnable {
    public final Bitmap image;
    public final RestoreActivity activity;

    public SetPreviewRunnable(Bitmap image, RestoreActivity activity) {
        this.image = image;
        this.activity = activity;
    }

    @Override
    public void run() {
        RestoreActivity.ItemLoaderTask.setPreview(image, activity);
    }
}
