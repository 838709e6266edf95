/*
 * Bottom sheet that shows details for a launcher item's package and offers actions on it. It shows
 * the icon, title, package or component name, installer, version, APK fingerprint and storage use,
 * with actions to uninstall, open the store page or open system app settings. populateAndShow
 * fills the quick rows on the UI thread from PackageManager and assigns the public row fields. It
 * then starts BackgroundLoaderTask, which hashes the APK and sizes the data folder off the UI
 * thread and fills those two rows in onPostExecute. The click handlers are static and take the
 * sheet as a parameter. The settings and store actions close the sheet and start their activity
 * 200 ms later.
 */
package projekt.launcher.views;

import app.FileHasher;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetInfo;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.PromiseAppInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.widget.WidgetsBottomSheet;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.Locale;

import projekt.launcher.App;
import projekt.launcher.R;

public class AppInfoBottomSheet extends WidgetsBottomSheet {

    /**
     * These four views are assigned on each populateAndShow call before the background task
     * starts. onPostExecute and copyFingerprint read them later, so they must never be null by
     * then.
     */
    public TextView fingerprintView;
    public TextView storageView;
    public View fingerPrintRow;
    public View storageRow;

    public AppInfoBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void populateAndShow(final ItemInfo itemInfo) {
        super.populateAndShow(itemInfo);

        String packageName = itemInfo.getTargetComponent().getPackageName();
        Drawable appIcon = LauncherAppState.getInstance(getContext(), false)
                .mIconCache.getFullResIcon(itemInfo, false);
        String appPackageName = packageName;

        // With this preference on, the label shows the flattened component, e.g. "pkg/pkg.Main"
        // instead of "pkg"; every lookup below still uses the bare package name.
        if (App.getPrefs().getBoolean("show_component_names_in_info", false)) {
            appPackageName = itemInfo.getTargetComponent().flattenToString();
        }

        ImageView appIconView = findViewById(R.id.app_icon);
        TextView appTitleView = findViewById(R.id.title);
        TextView appPackageNameView = findViewById(R.id.packageName);
        View installerSource = findViewById(R.id.installed_by);
        View appVersion = findViewById(R.id.version);
        View appUninstaller = findViewById(R.id.uninstall);
        View appDetails = findViewById(R.id.open_in_system_settings);
        TextView installedBy = installerSource.findViewById(android.R.id.summary);
        TextView version = appVersion.findViewById(android.R.id.summary);
        fingerPrintRow = findViewById(R.id.fingerprint);
        fingerprintView = fingerPrintRow.findViewById(android.R.id.summary);
        storageRow = findViewById(R.id.storage);
        storageView = storageRow.findViewById(android.R.id.summary);

        appIconView.setImageDrawable(appIcon);
        appTitleView.setText(itemInfo.title);
        appPackageNameView.setText(appPackageName);

        final PackageManager pm = getContext().getPackageManager();
        String installerPackage = null;
        try {
            installerPackage = pm.getInstallerPackageName(packageName);
        } catch (IllegalArgumentException e) {
            // Thrown for a package that is no longer installed; the row is hidden below.
        }

        // An empty name or the literal text "null" counts as no installer and hides the row.
        if (installerPackage != null &&
                installerPackage.length() > 0 &&
                !installerPackage.equals("null")) {
            try {
                ApplicationInfo installer = pm.getApplicationInfo(installerPackage, 0);
                // A package that names itself as installer is sent into the same catch as an
                // unknown installer, so the row is hidden.
                if (packageName.equals(installerPackage))
                    throw new PackageManager.NameNotFoundException("You can't be installed by yourself!");

                installedBy.setText(installer.loadLabel(pm));
                installerSource.setVisibility(View.VISIBLE);

                // Only this one installer package gets a click action, which opens its store page;
                // other installers leave the row visible but inert.
                if (installerPackage.equals("com.android.vending")) {
                    installerSource.setOnClickListener(v -> onInstallerClick(this, packageName, v));
                } else {
                    installerSource.setClickable(false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                installerSource.setVisibility(View.GONE);
            }
        } else {
            installerSource.setVisibility(View.GONE);
        }

        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);

            // The format string receives versionName first and versionCode second.
            version.setText(String.format(getContext().getString(R.string.version_preference_message), info.versionName, info.versionCode));
            appVersion.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            appVersion.setVisibility(View.GONE);
        }

        try {
            final ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

            // Uninstall is offered only when neither system flag is set: a preinstalled app that
            // was updated still has FLAG_UPDATED_SYSTEM_APP, so the masked value is nonzero and
            // the row is hidden.
            appUninstaller.setVisibility((appInfo.flags
                    & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0
                    ? View.VISIBLE : View.GONE);
        } catch (PackageManager.NameNotFoundException e) {
            appUninstaller.setVisibility(View.GONE);
        }

        // The listener is attached even when the row is hidden, so it only matters for removable
        // apps.
        appUninstaller.setOnClickListener(v -> onUninstallClick(this, packageName, v));

        // Running on the launcher's thread pool keeps the task from waiting behind other
        // AsyncTasks on the default serial executor.
        new BackgroundLoaderTask(this, packageName).executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);

        appDetails.setOnClickListener(v -> onOpenSettingsClick(this, itemInfo, v));
    }

    public static void onOpenSettingsClick(AppInfoBottomSheet btmSheet, ItemInfo itemInfo, View v) {
        Handler h = new Handler();
        Runnable delayed = () -> openAppDetails(btmSheet, itemInfo);

        // The sheet starts its animated close at once, and app settings open 200 ms later from the
        // posted runnable.
        h.postDelayed(delayed, 200L);
        btmSheet.close(true);
    }

    public static void onInstallerClick(AppInfoBottomSheet btmSheet, String packageName, View v) {
        try {
            Handler h = new Handler();
            Runnable delayed = () -> openPlayStore(btmSheet, packageName);

            h.postDelayed(delayed, 200L);
            btmSheet.close(true);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void onUninstallClick(AppInfoBottomSheet btmSheet, String packageName, View v) {
        final Intent intent = new Intent(Intent.ACTION_DELETE);

        // The "package:" scheme is what lets ACTION_DELETE target this package, so the system
        // shows its uninstall prompt.
        intent.setData(Uri.parse("package:" + packageName));

        btmSheet.getContext().startActivity(intent);
        btmSheet.close(true);
    }

    public static void openPlayStore(AppInfoBottomSheet btmSheet, String packageName) {
        // FLAG_ACTIVITY_NEW_TASK lets the view be started from the sheet's context as its own
        // task.
        final Intent intent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + packageName));

        btmSheet.getContext().startActivity(intent);
    }

    public static void openAppDetails(AppInfoBottomSheet btmSheet, ItemInfo itemInfo) {
        final Context context = btmSheet.getContext();
        final PackageManager pm = context.getPackageManager();
        final LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);

        // Promise items go to the market intent they supply instead of the system details page.
        if (itemInfo instanceof PromiseAppInfo) {
            PromiseAppInfo promiseAppInfo = (PromiseAppInfo) itemInfo;
            context.startActivity(promiseAppInfo.getMarketIntent(context));
        } else {
            ComponentName componentName = null;
            // Any other item type leaves componentName null, and nothing is opened.
            if (itemInfo instanceof AppInfo) {
                componentName = ((AppInfo) itemInfo).componentName;
            } else if (itemInfo instanceof ShortcutInfo) {
                componentName = itemInfo.getTargetComponent();
            } else if (itemInfo instanceof PendingAddItemInfo) {
                componentName = ((PendingAddItemInfo) itemInfo).componentName;
            } else if (itemInfo instanceof LauncherAppWidgetInfo) {
                componentName = ((LauncherAppWidgetInfo) itemInfo).providerName;
            }

            if (componentName != null) {
                try {
                    // Passing the item's user opens the details page of the right profile, e.g.
                    // for an app in a work profile.
                    launcherApps.showAppDetailsForProfile(componentName, itemInfo.user,
                            null, null);
                } catch (SecurityException | ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                    Log.e("PackageManagerHelper", "Unable to launch settings", e);
                }
            }
        }
    }

    @Override
    public void onWidgetsBound() {
        // NOP
    }

    /**
     * Holds the sheet only weakly, so a sheet that is closed and released during hashing is not
     * kept alive. In that case both callbacks skip their work.
     */
    public static class BackgroundLoaderTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<AppInfoBottomSheet> bottomSheetRef;
        public File sourceFile;
        public File dataFile;
        public long dataSize;
        public String packageName;
        public String fingerprint;

        public BackgroundLoaderTask(AppInfoBottomSheet view, String packageName) {
            bottomSheetRef = new WeakReference<>(view);
            this.packageName = packageName;
        }

        @Override
        public Void doInBackground(Void... params) {
            final AppInfoBottomSheet btmSheet = bottomSheetRef.get();

            if (btmSheet != null) {
                final PackageManager pm = btmSheet.getContext().getPackageManager();
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);

                    sourceFile = new File(info.sourceDir);
                    dataFile = new File(info.dataDir);
                    // Unreadable folders add nothing, so the figure can be smaller than the real
                    // space used.
                    dataSize = folderSize(dataFile);
                    // Hashing reads the whole APK, which is the reason this runs off the UI
                    // thread.
                    fingerprint = FileHasher.calculateMD5(sourceFile);
                } catch (PackageManager.NameNotFoundException e) {
                    // Left for onPostExecute: views are changed on the UI thread only.
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void x) {
            super.onPostExecute(x);
            // The reference is read again here because the sheet may have been released after
            // doInBackground finished.
            final AppInfoBottomSheet btmSheet = bottomSheetRef.get();

            // Without the package, as for a shortcut whose app was removed, the rows stay hidden.
            if (btmSheet != null && sourceFile == null) {
                btmSheet.fingerPrintRow.setVisibility(View.GONE);
                btmSheet.storageRow.setVisibility(View.GONE);
            } else if (btmSheet != null) {
                final Context context = btmSheet.getContext();
                btmSheet.fingerprintView.setText(fingerprint);
                // The storage text receives the APK size and then the size of the files under the
                // data path, each formatted by formatFileSize.
                btmSheet.storageView.setText(String.format(context
                                .getString(R.string.storage_preference_message),
                        formatFileSize(sourceFile.length()), formatFileSize(dataSize)));
                // Clicking the fingerprint row copies the hash.
                btmSheet.fingerPrintRow.setOnClickListener(v -> copyFingerprint(context, btmSheet, v));
                btmSheet.fingerPrintRow.setVisibility(View.VISIBLE);
                btmSheet.storageRow.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Copies the text the row currently shows, not the task's field. The toast appears only
         * when the clipboard service exists.
         */
        public static void copyFingerprint(Context context, AppInfoBottomSheet btmSheet, View v) {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("launcher_app_fingerprint",
                    btmSheet.fingerprintView.getText());

            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, context.getString(R.string.fingerprint_toast_copied),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Adds up the files under a folder. Linked folders are not entered (from Android O, which
    // tells links apart) and unreadable folders add nothing.
    public static long folderSize(File file) {
        // java.nio.file is only available from API level 26, so on older releases a linked folder
        // is listed and followed.
        File[] children = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        // A plain file lists as null and contributes its length; an empty folder returns an empty
        // array and adds 0. For example, two files of 100 and 250 bytes plus an empty subfolder
        // give 350.
        if (children == null) return file.isFile() ? file.length() : 0;
        long size = 0;
        for (File child : children) size += folderSize(child);
        return size;
    }

    // Formats a byte count with binary units, e.g. "1.5 MiB".
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double bytes = size;
        double unit = 1024;
        // The exponent is the number of whole 1024 steps. For 1536 bytes the ratio is about 1.06,
        // giving exponent 1, prefix "Ki" and 1536 / 1024, so the result is "1.5 KiB"; 1023 returns
        // "1023 B" above.
        int exponent = (int) (StrictMath.log(bytes) / StrictMath.log(unit));
        // A long stays below 1024^6.3, so the exponent is at most 6 and always indexes within the
        // six prefix letters.
        String prefix = "KMGTPE".charAt(exponent - 1) + "i";
        return String.format(Locale.US, "%.1f %sB", bytes / StrictMath.pow(unit, exponent),
                prefix);
    }
}
