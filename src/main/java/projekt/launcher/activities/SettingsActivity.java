/*
 * Hosts the launcher settings: one preference screen at a time in a container, under a custom
 * action bar with title, back and search. Preloaded headless copies of the listed fragments feed a
 * static map from each preference to its owning fragment class. Every fragment is tagged with its
 * full class name, which is how color results, back handling and the restored back stack find them
 * again. Startup redirects to the launcher when none runs, consumes a pending recreate, shows
 * one-shot dialogs driven by locked preferences, and picks the first screen from restored state or
 * intent extras.
 */
package projekt.launcher.activities;

import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import app.ColorPickerDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import app.ActivityThemeHelper;
import app.AnimationsFragment;
import app.AppDrawerFragment;
import app.BasePreferenceFragment;
import app.BiometricAppsFragment;
import app.DebuggingFragment;
import app.DockFragment;
import app.DockIconTextFragment;
import app.FolderIconTextFragment;
import app.GridsFragment;
import app.HiddenAppsFragment;
import app.HomePreferencesFragment;
import app.IconographyFragment;
import app.InterfaceFragment;
import app.LaterDialogListener;
import app.OkDialogListener;
import app.OverviewCustomizeFragment;
import app.PrefDefaults;
import app.PreferenceChangeHandler;
import app.RetryDialogListener;
import app.SearchFragment;
import app.SettingsReloadReceiver;
import app.SmartspaceLocationsFragment;
import app.SmartspacePreferencesFragment;
import app.TypographyFragment;
import app.WeatherPreferenceHandler;
import app.WorkspaceFragment;
import app.WorkspaceIconTextFragment;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceGroup;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.util.LinkedHashMap;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.fragments.behaviour.GesturesFragment;

public class SettingsActivity extends AppCompatActivity implements ColorPickerDialog.ColorCallback {

    public static final String TAG = "SettingsActivity";
    /**
     * Static, so it outlives a single activity instance. Entries keep the order in which they were
     * registered, and the first fragment class to claim a preference keeps it.
     */
    public static LinkedHashMap<Preference, Class> preferenceOwners = new LinkedHashMap<>();
    public TextView titleView;
    
    /**
     * Instantiated reflectively in onCreate for preloading, so each class needs an accessible
     * no-argument constructor. The try surrounds the whole loop, so one failing class stops every
     * class after it while the earlier ones stay added.
     */
    public static Class[] fragmentClasses = {
            AnimationsFragment.class,
            PreferenceChangeHandler.class,
            DebuggingFragment.class,
            DockFragment.class,
            AppDrawerFragment.class,
            WorkspaceFragment.class,
            GesturesFragment.class,
            GridsFragment.class,
            IconographyFragment.class,
            InterfaceFragment.class,
            SmartspaceLocationsFragment.class,
            SmartspacePreferencesFragment.class,
            TypographyFragment.class,
            PrefDefaults.class,
    };
    
    /**
     * Registered with LocalBroadcastManager in onResume and unregistered in onPause, so it only
     * hears reloads while this activity is in front.
     */
    public BroadcastReceiver reloadReceiver = new SettingsReloadReceiver(this);
    
    
    
    /**
     * Fragments that are not PreferenceFragmentCompat are ignored. Only preferences directly inside top-level
     * PreferenceCategory entries are recorded; top-level preferences outside a category are
     * skipped, and a nested category is recorded as one entry.
     */
    public final void registerPreferenceOwners(Fragment fragment) {
        if (fragment instanceof PreferenceFragmentCompat) {
            // Needs a fragment that has already built its screen, which is why addFragment defers
            // this call.
            PreferenceGroup preferenceScreen =  ((PreferenceFragmentCompat) fragment).getPreferenceScreen();
            // first level preferences
            for (int i = 0, level0Categories = preferenceScreen.getPreferenceCount(); i < level0Categories; i++) {
                Preference category = preferenceScreen.getPreference(i);
                if (category instanceof PreferenceCategory) {
                    // second level preferences
                    PreferenceCategory p = (PreferenceCategory) category;
                    for (int j = 0, level1Prefs = p.getPreferenceCount(); j < level1Prefs; j++) {
                        // assert that no owner is overwritten
                        final Preference pref = p.getPreference(j);
                            if (!preferenceOwners.containsKey(pref)) {
                                preferenceOwners.put(pref, fragment.getClass());
                            }
                    }
                }
            }
        }
    }

    /**
     * Returns the first non-null entry that isVisible(), or null if none is.
     */
    public final Fragment findVisibleFragment() {
        // getFragments() may contain null slots. It also lists the preloaded fragments, which sit
        // in no container and so never count as visible; only the shown screen can match.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    
    
    /**
     * Has the shape of DialogInterface.OnClickListener.onClick so it can be passed as a method
     * reference. It restarts only while the application reference is still alive.
     */
    public static void confirmRestart(DialogInterface dialog, int id) {
        dialog.dismiss();
        if (App.instance.get() != null) {
            App.instance.get().helper.restartLauncher();
        }
    }
    
    /**
     * Used by the appreciation dialog's positive button. It opens this package's store page
     * through a market: URI, and startActivity throws ActivityNotFoundException when no app
     * handles that scheme.
     */
    public static void openMarketPage(SettingsActivity activity, DialogInterface dialog, int i) {
        dialog.dismiss();
        activity.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
        );
    }
    
    
    /**
     * Bound to a long press on the toolbar title. It opens the system app-details screen for this
     * package and returns false, so the long click is reported as not consumed.
     */
    public static boolean openAppDetails(SettingsActivity activity, View view) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        return false;
    }

    @Override
    public void onDialogDismissed(ColorPickerDialog dialog) {

    }

    /**
     * Routes a picked color by the dialog tag, taken from the builder when set and otherwise from
     * the dialog's own tag, in the form Owner|key. For example, PreferenceChangeHandler|top_glow
     * gives owner PreferenceChangeHandler and key top_glow, which stores the color under
     * pref_enable_custom_gradient_top_glow_color through the colors fragment. Owners are compared
     * with simple class names, but fragments are looked up by full class name because addFragment
     * and showFragment tag them that way. Unknown owners or keys change nothing.
     */
    @SuppressWarnings("all")
    @Override
    public void onColorSelected(ColorPickerDialog dialog, int color) {
        String callbackTag = dialog.getBuilder().tag;
        String dialogTag = callbackTag == null ? dialog.getTag() : callbackTag;
        // split takes a regex, so the bar is escaped; an unescaped bar would split between every
        // character.
        String[] tagParts = dialogTag.split("\\|");
        
        if (tagParts[0].equals(PreferenceChangeHandler.class.getSimpleName())) {
            PreferenceChangeHandler colorFrag = (PreferenceChangeHandler) getSupportFragmentManager()
                    .findFragmentByTag(PreferenceChangeHandler.class.getName());
            // When no fragment is added under that tag, the color is dropped.
            if (colorFrag != null) {
                switch (tagParts[1]) {
                    case "launcher_theme":
                        colorFrag.updateColor(color, "pref_launcher_accent_color", colorFrag.accentColorPreference);
                        // Only the accent color rebuilds the activity, and
                        // recreateWithColorFragment keeps the colors screen open across the
                        // rebuild.
                        recreateWithColorFragment();
                        break;
                    case "drawer_scroll_indicator":
                        colorFrag.updateColor(color, "pref_drawer_scroll_indicator", colorFrag.scrollIndicatorColorPreference);
                        break;
                    case "top_glow":
                        colorFrag.updateColor(color, "pref_enable_custom_gradient_top_glow_color", colorFrag.topGlowColorPreference);
                        break;
                    case "bottom_glow":
                        colorFrag.updateColor(color, "pref_enable_custom_gradient_bottom_glow_color", colorFrag.bottomGlowColorPreference);
                        break;
                    case "smartspace_color":
                        colorFrag.updateColor(color, "pref_smartspace_color", colorFrag.smartspaceColorPreference);
                        break;
                        
                        
                    case "scrim":
                        colorFrag.updateColor(color, "pref_custom_drawer_background_color", colorFrag.drawerBackgroundColorPreference);
                        break;
                    case "allapps_qsb":
                        colorFrag.updateColor(color, "pref_drawer_qsb_color", colorFrag.drawerQsbColorPreference);
                        break;
                    case "workspace_qsb":
                        colorFrag.updateColor(color, "pref_workspace_qsb_color", colorFrag.workspaceQsbColorPreference);
                        break;
                    case "gicon_qsb":
                        colorFrag.updateColor(color, "pref_gicon_qsb_color", colorFrag.giconQsbColorPreference);
                        break;
                    case "gicon_qsb_drawer":
                        colorFrag.updateColor(color, "pref_gicon_qsb_drawer_color", colorFrag.giconQsbDrawerColorPreference);
                        break;
                        
                    case "dock_background":
                        colorFrag.updateColor(color, "pref_dock_background_color", colorFrag.dockBackgroundColorPreference);
                        break;
                    case "folder_background":
                        colorFrag.updateColor(color, "pref_folder_background_color", colorFrag.folderBackgroundColorPreference);
                        break;
                }
            }
        } else if (tagParts[0].equals(BasePreferenceFragment.class.getSimpleName())) {
            // Each key here expects its fragment to be added under its full class name by the time
            // the color arrives.
            switch (tagParts[1]) {
                case "dock_icon_text_color":
                    final DockIconTextFragment dockIconTextFragment = (DockIconTextFragment)
                            getSupportFragmentManager()
                            .findFragmentByTag(DockIconTextFragment.class.getName());
                    
                    dockIconTextFragment.setDockTextColor(color);
                    
                    break;
                    
                case "folder_icon_text_color":
                    // folder icon text color
                    final FolderIconTextFragment foldersFragment = (FolderIconTextFragment)
                            getSupportFragmentManager()
                            .findFragmentByTag(FolderIconTextFragment.class.getName());
                    foldersFragment.setTextColor(color);
                    break;
                    
                case "app_drawer_icon_text_color":
                    final WeatherPreferenceHandler appDrawerIconTextFragment = (WeatherPreferenceHandler)
                            getSupportFragmentManager()
                                    .findFragmentByTag(WeatherPreferenceHandler.class.getName());
                    
                    appDrawerIconTextFragment.setTextColor(color);
                    break;
                    
                case "workspace_icon_text_color":
                    final WorkspaceIconTextFragment workspaceFragment = (WorkspaceIconTextFragment)
                            getSupportFragmentManager()
                                    .findFragmentByTag(WorkspaceIconTextFragment.class.getName());
                    
                    workspaceFragment.setTextColor(color);
                    break;
            }
        } else if (tagParts[0].equals(IconographyFragment.class.getSimpleName())) {
            
            // icons fragment handler
            
            switch (tagParts[1]) {
                // For this owner only the shape color key is handled; any other key is ignored.
                case "pref_draw_icon_shape_color_mode_color":
                    final IconographyFragment iconsSettingsFragment = (IconographyFragment) getSupportFragmentManager().findFragmentByTag(IconographyFragment.class.getName());
                    iconsSettingsFragment.setShapeColor(color);
                    break;
            }
        }
    }

    /**
     * Maps a fragment's simple class name to a toolbar title string. DockFragment,
     * WorkspaceFragment, AppDrawerFragment and InterfaceFragment share one title. A name with no
     * entry, such as SearchFragment, leaves titleId at -1 and replacement null, so the current
     * title stays. Writes to titleView, which onCreate sets only when an action bar exists.
     */
    public final void setTitleForFragment(final String fragmentName) {
        
        int titleId = -1;
        String replacement = null;
        
        
        if (fragmentName.equals(HomePreferencesFragment.class.getSimpleName())) {
            
            titleId = R.string.settings_toolbar;
            
        } else if (fragmentName.equals(PreferenceChangeHandler.class.getSimpleName())) {
            
            titleId = R.string.home_category_theme_subcategory_colors;
            
        } else if (fragmentName.equals(IconographyFragment.class.getSimpleName())) {
            
            titleId = R.string.home_category_theme_subcategory_iconography;
            
        } else if (fragmentName.equals(TypographyFragment.class.getSimpleName())) {
            
            titleId = R.string.home_category_theme_subcategory_typography;
            
        } else if (fragmentName.equals(GridsFragment.class.getSimpleName())) {
            
            titleId = R.string.home_category_layout_subcategory_grids;
            
        } else if (fragmentName.equals(DockFragment.class.getSimpleName()) || fragmentName.equals(WorkspaceFragment.class.getSimpleName())
                || fragmentName.equals(AppDrawerFragment.class.getSimpleName()) || fragmentName.equals(InterfaceFragment.class.getSimpleName())) {
            
            titleId = R.string.home_category_layout_subcategory_interface;
            
        } else if (fragmentName.equals(PrefDefaults.class.getSimpleName())) {
            
            titleId = R.string.home_category_layout_subcategory_widgets;
            
        } else if (fragmentName.equals(AnimationsFragment.class.getSimpleName())) {
            
            titleId = R.string.home_category_behaviour_subcategory_animations;
            
        } else if (fragmentName.equals(GesturesFragment.class.getSimpleName())) {
            
            titleId = R.string.home_category_behaviour_subcategory_gestures;
            
        } else if (fragmentName.equals(DebuggingFragment.class.getSimpleName())) {
            
            titleId = R.string.home_category_advanced_subcategory_debugging;
            
        } else if (fragmentName.equals(OverviewCustomizeFragment.class.getSimpleName())) {
            
            titleId = R.string.pages_overview_customization;
            
        } else if (fragmentName.equals(HiddenAppsFragment.class.getSimpleName())) {
            titleId = R.string.pref_pages_hide_apps_title;
            
        } else if (fragmentName.equals(BiometricAppsFragment.class.getSimpleName())) {
            
            titleId = R.string.pref_biometrics_per_app;
            
        }
        
        if (titleId != -1) {
            replacement = getString(titleId);
        }
        
        if (replacement != null) {
            titleView.setText(replacement);
        }
    }

    @SuppressWarnings("all")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LauncherAppState appState = LauncherAppState.INSTANCE;
        // Settings rely on a running launcher. Without one, the launcher is started instead and
        // this activity ends before any theming or layout.
        if (appState == null || appState.mLauncher == null) {
            startActivity(new Intent(this, ProjektLauncher.class));
            finish();
            return;
        }

        // set theme mode
        new ActivityThemeHelper(this).apply();
        
        setContentView(R.layout.settings_activity);

        // The flag is cleared before recreate so the new instance does not recreate again.
        // App.markLauncherReady is what sets it.
        if (ProjektLauncher.recreatePending) {
            ProjektLauncher.recreatePending = false;
            recreate();
            return;
        }

        // get preferences
        final SharedPreferences prefs = App.getLockedPrefs();

        // if we should be grateful and did not thank yet
        if (prefs.getBoolean("pref_should_be_grateful", false)) {
            // Marking the dialog as shown before showing it makes it appear at most once, even if
            // the activity is recreated while it is open.
            if (!prefs.getBoolean("pref_appreciation_showed", false)) {
                // remember that we did thank
                prefs.edit()
                        .putBoolean("pref_appreciation_showed", true)
                        .apply();
                // show dialog
                final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle(R.string.pro_purchase_verified);
                builder.setMessage(R.string.pro_purchase_verified_message);
                builder.setPositiveButton(R.string.ok, (dialogInterface, which) -> openMarketPage(SettingsActivity.this, dialogInterface, which));
                builder.setNegativeButton(R.string.later, LaterDialogListener.INSTANCE);
                builder.create().show();
            }
        }

        // if there was a verification error
        if (prefs.getBoolean("pref_show_verification_error", false)) {
            // Removing the key first makes this dialog one-shot. It cannot be cancelled, so it
            // closes only through the retry button.
            prefs.edit()
                    .remove("pref_show_verification_error")
                    .apply();
            final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
            builder.setTitle(R.string.plus_verification_error_title);
            builder.setMessage(R.string.plus_verification_error_message);
            builder.setPositiveButton(R.string.retry, RetryDialogListener.INSTANCE);
            builder.setCancelable(false);
            builder.create().show();
        }

        // if the verification failed
        if (prefs.getBoolean("pref_show_verification_failed", false)) {
            // The failed-verification dialog follows the same one-shot pattern and closes only
            // through its OK button.
            prefs.edit()
                    .remove("pref_show_verification_failed")
                    .apply();
            final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
            builder.setTitle(R.string.plus_verification_failed_title);
            builder.setMessage(R.string.plus_verification_failed_message);
            builder.setPositiveButton(R.string.ok, OkDialogListener.INSTANCE);
            builder.setCancelable(false);
            builder.create().show();
        }

        View actionBarView;

        // customize action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Utilities.themeActionBar(SettingsActivity.this, actionBar);
            // Inflated with no parent because the action bar adopts it as its custom view.
            // setDisplayOptions with only DISPLAY_SHOW_CUSTOM also switches off the default title
            // and home options.
            View searchbarView = getLayoutInflater().inflate(R.layout.settings_toolbar, null, false);
            // show custom view
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(searchbarView);

            actionBarView = actionBar.getCustomView();

            // titleView is assigned only in this branch, and setTitleForFragment writes to it.
            titleView = actionBarView.findViewById(R.id.title);
            titleView.setOnLongClickListener(v -> openAppDetails(SettingsActivity.this, v));

            actionBarView.findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

            // showFragment makes the search button visible first, so hiding it has to come after
            // that call. It then stays hidden until showSearchButton runs again, for example on
            // back.
            actionBarView.findViewById(R.id.search).setOnClickListener(
                    v -> {
                        showFragment(SettingsActivity.this, new SearchFragment());
                        setSearchVisible(true);
                    });
        }

        // Stays true only when no back stack was restored and neither launch extra is set, in
        // which case the home screen opens.
        boolean isDefaultFragment = true;
        
        Intent i = getIntent();
        // A system recreate brings the open screens back with their back stack; only the title
        // is set again, from the top entry, whose name is the fragment's full class name.
        int restored = getSupportFragmentManager().getBackStackEntryCount();
        if (restored > 0) {
            isDefaultFragment = false;
            String top = getSupportFragmentManager().getBackStackEntryAt(restored - 1).getName();
            // For example, projekt.launcher.fragments.behaviour.GesturesFragment becomes
            // GesturesFragment. A name without a dot is used whole, since lastIndexOf returns -1
            // and the substring starts at 0.
            setTitleForFragment(top.substring(top.lastIndexOf('.') + 1));
        } else if (i != null) {
            if (i.getBooleanExtra("launch_widgets_fragment", false)) {
                isDefaultFragment = false;
                // The widgets screen opens alone with no home fragment beneath it, so back from it
                // takes the finishAffinity branch of onBackPressed.
                showFragment(this, new PrefDefaults());
            } else {
                if (i.getBooleanExtra("launch_color_fragment", false)) {
                    isDefaultFragment = false;
                    // Home is pushed first so that backing out of the colors screen returns to it.
                    showFragment(this, new HomePreferencesFragment());
                    showFragment(this, new PreferenceChangeHandler());
                }
            }
        }
        
        
        if (isDefaultFragment) {
            showFragment(this, new HomePreferencesFragment());
        }

        // set theme
        Utilities.changeActivityTheme(this);
        

        // Stays true from here until onResume clears it.
        ProjektLauncher.settingsOpening = true;

        // preload other fragments
        if (ProjektLauncher.preloadSettings) {
            // The flag is consumed so preloading runs once per instance. onDestroy sets it again,
            // so the next instance preloads anew and registers owners into the cleared map.
            // Preloaded fragments are what onColorSelected and onBackPressed can find by full
            // class name even when not shown.
            ProjektLauncher.preloadSettings = false;
            try {
                for (Class eachFragmentClass : fragmentClasses) {
                    Fragment fragment = (Fragment) eachFragmentClass.newInstance();
                    addFragment(SettingsActivity.this, fragment);
                }
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e(TAG, "failed to load fragment", e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        
        // unregister reload receiver
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(reloadReceiver);
        
        // finish the activity if it was opened for the widgets fragment
        if (getIntent() != null && getIntent().getBooleanExtra("launch_widgets_fragment", false)) {
            // When the activity was opened only for the widgets screen, leaving it also finishes
            // this activity and those below it with the same affinity.
            finishAffinity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Results are passed to every fragment, preloaded ones included, because
        // requestAppPermissions asks through the activity and the result arrives here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        // The map is static and first owner wins, so stale keys left here would block this
        // activity's fragments from registering after a recreate; the next settings preload again.
        preferenceOwners.clear();
        ProjektLauncher.preloadSettings = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        Utilities.changeActivityTheme(this);

        // set flag to false
        ProjektLauncher.settingsOpening = false;

        // Checked again here because the flag can be set while settings are paused. recreate() is
        // deferred, so the receiver registered below is still unregistered by the onPause that
        // follows.
        if (ProjektLauncher.recreatePending) {
            ProjektLauncher.recreatePending = false;
            recreate();
        }

        // register reload receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver,
                new IntentFilter(
                        "projekt.launcher.activity.action.RELOAD"));
    }

    /**
     * Rebuilds the activity and keeps the colors screen open if it is visible now. The flag is
     * written into the activity's own intent and the back stack is popped. After recreate,
     * onCreate reads the extra and reopens home with the colors fragment above it.
     */
    public void recreateWithColorFragment() {
        Intent intent = getIntent();

        // first off, try to store the color fragment's open state
        FragmentManager supportManager = getSupportFragmentManager();
        Fragment colorFragment =
                supportManager.findFragmentByTag(PreferenceChangeHandler.class.getName());
        if (colorFragment != null && colorFragment.isVisible()) {
            intent.putExtra("launch_color_fragment", true);
        }


        // pop all the fragments
        // The stack is emptied first so that onCreate rebuilds it only from the intent extras.
        supportManager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
        );

        setIntent(intent);
        recreate();
    }

    /**
     * Both values hide the search icon. true makes it INVISIBLE and keeps its space in the
     * toolbar; false makes it GONE so the layout closes the gap. showSearchButton is what shows it
     * again.
     */
    public void setSearchVisible(boolean visible) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final ImageView search = actionBar.getCustomView().findViewById(R.id.search);
            search.setVisibility(visible
                    ? View.INVISIBLE
                    : View.GONE);
        }
    }

    /**
     * Asks through the activity, so results come back to onRequestPermissionsResult, which passes
     * them on to the fragments.
     */
    public void requestAppPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public void showSearchButton() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final ImageView search = actionBar.getCustomView().findViewById(R.id.search);
            search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the search button, then decides what to do from the visible fragment and the home
     * fragment found by tag.
     */
    @Override
    @SuppressWarnings("all")
    public void onBackPressed() {
        showSearchButton();

        // 1st level fragment
        HomePreferencesFragment home = (HomePreferencesFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(HomePreferencesFragment.class.getName());

        // preference fragments
        WeatherPreferenceHandler weatherSettings = (WeatherPreferenceHandler)
                getSupportFragmentManager()
                        .findFragmentByTag(WeatherPreferenceHandler.class.getName());
        DockIconTextFragment dockIconFragment = (DockIconTextFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(DockIconTextFragment.class.getName());
        WorkspaceIconTextFragment workspaceIconsFragment = (WorkspaceIconTextFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(WorkspaceIconTextFragment.class.getName());
        SmartspaceLocationsFragment smartspaceLocations = (SmartspaceLocationsFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(SmartspaceLocationsFragment.class.getName());
        SmartspacePreferencesFragment smartspacePrefs = (SmartspacePreferencesFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(SmartspacePreferencesFragment.class.getName());
        DockFragment dockFragment = (DockFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(DockFragment.class.getName());
        WorkspaceFragment workspaceSettings = (WorkspaceFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(WorkspaceFragment.class.getName());
        AppDrawerFragment appDrawerFragment = (AppDrawerFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(AppDrawerFragment.class.getName());
        SearchFragment searchFragment = (SearchFragment)
                getSupportFragmentManager()
                        .findFragmentByTag(SearchFragment.class.getName());

        Fragment current = findVisibleFragment();

        // Popping home would leave the container empty, so the launcher's home screen is brought
        // forward instead. This branch also runs when no fragment is visible and home is absent,
        // since both are then null.
        if (current == home) {
            Intent launcher = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME);
            startActivity(launcher);
        } else if (home == null) {
            finishAffinity();
        } else
            // handling preference fragments' logics
            if ((weatherSettings != null && weatherSettings.isVisible()) ||
                    (dockIconFragment != null && dockIconFragment.isVisible()) ||
                    (workspaceIconsFragment != null && workspaceIconsFragment.isVisible()) ||
                    (smartspaceLocations != null && smartspaceLocations.isVisible()) ||
                    (smartspacePrefs != null && smartspacePrefs.isVisible()) ||
                    (dockFragment != null && dockFragment.isVisible()) ||
                    (workspaceSettings != null && workspaceSettings.isVisible()) ||
                    (appDrawerFragment != null && appDrawerFragment.isVisible()) ||
                    (searchFragment != null && searchFragment.isVisible())
            ) {
                // These sub-screens pop without retitling, so the toolbar keeps its current text.
                super.onBackPressed();
            } else {
                super.onBackPressed();
                // FragmentActivity pops the back stack immediately in onBackPressed, so the
                // fragment found here is the one now shown.
                if (findVisibleFragment() != null) {
                    setTitleForFragment(findVisibleFragment().getClass().getSimpleName());
                }
            }
    }


    /**
     * Adds a fragment to no container, so it is never shown or visible, and tags it with its full
     * class name. commit() only schedules the transaction. The posted runnable is queued after it
     * on this thread's looper, so registration runs once the fragment has created its preference
     * screen.
     */
    public static void addFragment(SettingsActivity activity, 
                                    Fragment fragment) {
        final FragmentManager manager = activity.getSupportFragmentManager();
        final String name = fragment.getClass().getName();
        final FragmentTransaction transaction =
                manager.beginTransaction();
        transaction.add(fragment, name);
        transaction.commit();
        // register the fragment's preferences
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                activity.registerPreferenceOwners(fragment);
            }
        });
    }
    
    /**
     * Replaces the shown screen with fades and pushes a back-stack entry named by the full class
     * name, which onCreate reads back after a restore. commitAllowingStateLoss lets the
     * transaction run after state has been saved, but it is then not kept if the activity is
     * killed. The title is set at once from the simple name, before the transaction executes.
     */
    public static void showFragment(SettingsActivity activity,
                                  Fragment fragment) {
        final FragmentManager manager = activity.getSupportFragmentManager();
        final String name = fragment.getClass().getName();
        activity.showSearchButton();
        FragmentTransaction transaction =
                manager.beginTransaction();

        // set animations

        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out,
                R.animator.fade_in, R.animator.fade_out);

        transaction.replace(R.id.container, fragment, name);
        transaction.addToBackStack(name);
        transaction.commitAllowingStateLoss();
        
        activity.setTitleForFragment(fragment.getClass().getSimpleName());
    }

}
