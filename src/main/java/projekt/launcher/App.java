/*
 * Holds process-wide launcher state: a weak static reference to the running application,
 * preference handles cached on it and reachable through static getters, and a launcher status
 * flag. At startup it creates the launcher state and helper, registers receivers for package
 * changes and connectivity, and marks the launcher ready when the device is online. It then loads
 * both preference sets and picks the app-wide night mode from the stored theme. When the
 * application reference is gone, the static getters fall back to the launcher state's context.
 */
package projekt.launcher;

import app.ConnectivityReceiver;
import app.LauncherHelper;
import app.PackageChangeReceiver;
import app.PaymentCodes;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import projekt.launcher.utils.services.ProjektAccessibilityService;

public class App extends Application {
    /**
     * Weak, so static callers can reach the application without keeping it alive. It stays null
     * until the constructor runs, and the getters' NullPointerException fallback covers that case
     * too.
     */
    public static WeakReference<App> instance;
    public static int launcherStatus = -1;
    // cache for flags
    public static final Map<String, Boolean> flagCache = new HashMap<>();

    
    // shared preferences
    public SharedPreferences prefs;
    public SharedPreferences lockedPrefs;
    

    // Timers
    public static final Set<CountDownTimer> activeTimers = new HashSet<>();

    // Accessibility Service
    public ProjektAccessibilityService accessibilityService;

    // Package receiver
    public final BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

    
    
    public LauncherHelper helper;
    
    
    public App() {
        instance = new WeakReference<>(this);
    }
    
    
    /**
     * Returns the locked preferences cached on the application and creates them on first use. A
     * cleared weak reference is turned into a deliberate NullPointerException so that it lands in
     * one fallback with any other null on the way, including an unset instance field. That
     * fallback builds locked preferences from the launcher state's context and does not cache
     * them, so every call in that state builds them again.
     */
    public static SharedPreferences getLockedPrefs() {
        try {
            if (instance.get() == null) {
                throw new NullPointerException("Invalid state for launcher application class");
            } else if (instance.get().lockedPrefs == null) {
                instance.get().lockedPrefs = Utilities.getLockedPrefs(instance.get());
            }
            return instance.get().lockedPrefs;
        } catch (NullPointerException ignore) {
            return Utilities.getLockedPrefs(LauncherAppState.INSTANCE.mContext);
        }
    }
    
    
    /**
     * Uses the same lazy cache and fallback as getLockedPrefs, but for the regular preferences.
     */
    public static SharedPreferences getPrefs() {
        try {
            if (instance.get() == null) {
                throw new NullPointerException("Invalid state for launcher application class");
            } else if (instance.get().prefs == null) {
                instance.get().prefs = Utilities.getPrefs(instance.get());
            }
            return instance.get().prefs;
        } catch (NullPointerException ignore) {
            return Utilities.getPrefs(LauncherAppState.INSTANCE.mContext);
        }
    }
    
    
    
    
    /**
     * Records that the online check has happened. When a launcher activity exists, it also flags a
     * pending recreate and asks that launcher to refresh; with no launcher state or no launcher,
     * only the online flag changes. SettingsActivity consumes the pending-recreate flag in
     * onCreate and onResume.
     */
    public static void markLauncherReady() {
        int status = launcherStatus;
        int paymentStatus = PaymentCodes.PAYMENT_STATUS[4];
        boolean ready = true;
        ProjektLauncher.checkedOnline = true;
        LauncherAppState state = LauncherAppState.INSTANCE;
        if (state != null) {
            Launcher launcher = state.mLauncher;
            if (launcher != null) {
                int currentStatus = launcherStatus;
                int currentPaymentStatus = PaymentCodes.PAYMENT_STATUS[4];
                ProjektLauncher.recreatePending = currentStatus != currentStatus ? false : ready;
                ((ProjektLauncher) launcher).refresh();
            }
        }
    }
    
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before markLauncherReady, which reads LauncherAppState.INSTANCE and changes only
        // the online flag while that is null.
        LauncherAppState.getInstance(this, true);
        
        helper = new LauncherHelper(this);
        
        
        // register package receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
        
        // register connectivity receiver
        registerReceiver(new ConnectivityReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        
        // mark launcher as ready to proceed
        if (Utilities.isOnline(this)) {
            markLauncherReady();
        }
        
        
        // initialize preferences
        
        prefs = Utilities.getPrefs(instance.get());
        // Both handles are assigned here directly, even if a static getter has already cached one.
        lockedPrefs = Utilities.getLockedPrefs(instance.get());
        

        // set theme mode
        final String theme = prefs.getString("pref_launcher_theme", "transparent_theme");
        // A missing value defaults to transparent_theme, which selects night mode. Any value not
        // listed below leaves the default night mode unchanged.
        switch (theme) {
            case "light_theme":
                try {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } catch (Exception e) {
                    Log.e("Launcher-App", "your device is trash, we suggest you buy a new one", e);
                }
                break;

            case "transparent_theme":
            case "dark_theme":
            case "black_theme":
                try {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } catch (Exception e) {
                    Log.e("Launcher-App", "your device is trash, we suggest you buy a new one", e);
                }
                break;
        }
    }
}
