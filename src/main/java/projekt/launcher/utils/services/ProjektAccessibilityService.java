/*
 * Accessibility service that handles no events and exists to be reachable from the app. Once
 * connected, it requests no event types and publishes itself through App.instance. It clears that
 * reference again when destroyed.
 */
package projekt.launcher.utils.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import projekt.launcher.App;

public class ProjektAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // No Implementation.
    }

    @Override
    public void onInterrupt() {
        // No Implementation.
    }

    @Override
    public void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // An eventTypes value of 0 requests no event types, so onAccessibilityEvent has nothing to
        // handle.
        info.eventTypes = 0;
        info.packageNames = new String[0];

        setServiceInfo(info);

        App.instance.get().accessibilityService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so App stops holding a service that is shutting down.
        App.instance.get().accessibilityService = null;
        super.onDestroy();
    }
}
