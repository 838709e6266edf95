/*
 * Runnable that carries the restore screen and three flags for which parts a backup holds, so the
 * call to ItemLoaderTask.setCheckboxesEnabled can be handed off as a task and made later with
 * these values.
 */
package app;

import projekt.launcher.activities.backupreset.RestoreActivity;

public class SetCheckboxesRunnable implements Runnable {
    public final RestoreActivity activity;
    public final boolean hasWallpaper;
    public final boolean hasSettings;
    public final boolean hasHomescreen;

    public SetCheckboxesRunnable(RestoreActivity activity, boolean hasWallpaper, boolean hasSettings,
                                 boolean hasHomescreen) {
        this.activity = activity;
        this.hasWallpaper = hasWallpaper;
        this.hasSettings = hasSettings;
        this.hasHomescreen = hasHomescreen;
    }

    @Override
    public void run() {
        RestoreActivity.ItemLoaderTask.setCheckboxesEnabled(activity, hasWallpaper, hasSettings,
                hasHomescreen);
    }
}
