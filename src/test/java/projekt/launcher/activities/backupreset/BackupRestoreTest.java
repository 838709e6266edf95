/*
 * Runs backup, restore and the backup list end to end. BackupResetActivity lists the files in the
 * backup directory and starts BackupActivity or RestoreActivity, and waitFor awaits their work by
 * polling. The tests check that a backup brings a changed setting back, and that a backup whose
 * thumbnail fails to load is deleted even after its list row was rebound. They also check that an
 * archive with only a preview entry is rejected.
 */
package projekt.launcher.activities.backupreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import projekt.launcher.App;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Polls at most 500 times, sleeping 10 ms and then draining the main looper, about 5 seconds
     * in all, so work on other threads can finish and post its results; the final assert fails the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Writes a zip that holds a single empty entry named preview.png and nothing else.
     */
    private static void writePreviewOnlyZip(File file) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("preview.png"));
            zip.closeEntry();
        }
    }

    /**
     * Waits until the restore screen has cleared its progress dialog, which these tests take as
     * the end of reading the backup.
     */
    private static RestoreActivity openRestore(Intent intent) throws InterruptedException {
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class, intent).setup().get();
        waitFor(() -> restore.progressDialog == null);
        return restore;
    }

    @Test
    public void backupThenRestoreBringsSettingsBack() throws Exception {
        SharedPreferences prefs = App.getPrefs();
        // commit() writes synchronously, so true is saved before the backup is taken.
        prefs.edit().putBoolean("show_component_names_in_info", true).commit();
        ActivityController<BackupResetActivity> controller =
                Robolectric.buildActivity(BackupResetActivity.class).setup();
        BackupResetActivity list = controller.get();
        // With no backup listed yet, the placeholder is visible.
        assertEquals(View.VISIBLE, list.placeholderView.getVisibility());

        list.findViewById(R.id.backup_button).performClick();
        Intent backup = shadowOf(list).getNextStartedActivity();
        // The list is paused while BackupActivity runs and resumed afterwards, and the new backup
        // is expected in the adapter after that resume, with the placeholder gone.
        controller.pause();
        BackupActivity backupActivity = Robolectric.buildActivity(BackupActivity.class, backup).setup().get();
        waitFor(backupActivity::isFinishing);
        controller.resume();
        assertEquals(1, list.backupAdapter.getItemCount());
        assertEquals(View.GONE, list.placeholderView.getVisibility());

        // The setting is flipped back to false after the backup, so only the restore can make it
        // true again.
        prefs.edit().putBoolean("show_component_names_in_info", false).commit();
        // RecyclerView adds no rows until it is measured and laid out, so it gets a fixed
        // 1080×1920 layout before its first child is clicked.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        list.recyclerView.getChildAt(0).performClick();
        RestoreActivity restore = openRestore(shadowOf(list).getNextStartedActivity());
        assertTrue(restore.settingsCheckBox.isEnabled());
        // The settings check box must be enabled for this backup; after applying, the test waits
        // for the progress dialog to go before reading the pref.
        restore.findViewById(R.id.backup_apply).performClick();
        waitFor(() -> restore.progressDialog == null);
        assertTrue(prefs.getBoolean("show_component_names_in_info", false));
    }

    @Test
    public void corruptBackupIsDeletedEvenWhenItsRowWasRebound() throws Exception {
        File dir = new File(BackupResetActivity.HYPERION_BACKUP_DIR);
        dir.mkdirs();
        // bad holds plain text that cannot be opened as a zip, and good holds a valid zip with
        // only a preview entry.
        File bad = new File(dir, "bad.backup"), good = new File(dir, "good.backup");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a zip".getBytes());
        }
        writePreviewOnlyZip(good);
        List<Runnable> loads = new ArrayList<>();
        // The adapter's AsyncTasks are collected instead of run, so the test decides when the
        // thumbnails are read.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        BackupResetActivity list = Robolectric.buildActivity(BackupResetActivity.class).setup().get();
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        // The directory is expected to hold just these two files, so 1 - badRow is the good file's
        // position: 0 becomes 1 and 1 becomes 0.
        int badRow = list.backupAdapter.backupFiles.indexOf(bad);
        loads.forEach(Runnable::run); // the thumbnails are read, their results not yet shown
        // Scrolling rebinds the corrupt backup's row to the good one before its result arrives.
        list.backupAdapter.onBindViewHolder(list.recyclerView.findViewHolderForAdapterPosition(badRow), 1 - badRow);
        // Idling delivers the held results: the bad file must be deleted by its own result even
        // though its row now shows the good file, and the good file must stay.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bad.exists());
        assertTrue(good.delete()); // kept, and now removed for the next test
    }

    @Test
    public void zipWithOnlyPreviewIsInvalid() throws Exception {
        File file = new File(App.instance.get().getCacheDir(), "preview_only.backup");
        writePreviewOnlyZip(file);
        RestoreActivity restore = openRestore(new Intent().putExtra("file_path", file.getPath()));
        // The archive is rejected at once: the activity finishes and shows the invalid-backup
        // string as a toast.
        assertTrue(restore.isFinishing());
        assertEquals(restore.getString(R.string.backup_reset_restore_invalid),
                ShadowToast.getTextOfLatestToast());
    }
}
