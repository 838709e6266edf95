/*
 * Tests purchase verification outcomes against a local VerificationServer. Each test points
 * pref_verification_url at the server, a wrong path, a stopped server or an offline device. It
 * then runs the validator and waits for App.launcherStatus to leave -1. The locked preferences
 * show the flag that was set: verification failed, verification error, or on success the grateful
 * flag and order code. Two tests call PurchaseCallback.onResponse directly with a null call to
 * cover an empty body and a verified result.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import com.android.launcher3.Utilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import retrofit2.Response;
import server.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCallbackTest {
    private static final int FAILED = 57895187;
    private VerificationServer server;
    private PurchaseValidator validator;
    private PurchaseResponse purchase;

    @Before public void setUp() throws Exception {
        server = new VerificationServer(0);
        validator = new PurchaseValidator(RuntimeEnvironment.getApplication());
        purchase = new PurchaseResponse("{\"orderId\":\"GPA.42\"}");
        // -1 is the undecided status that the validate helper polls on.
        App.launcherStatus = -1;
    }

    @After public void tearDown() {
        server.stop();
        ProjektLauncher.recreatePending = false; // set by markLauncherReady when a launcher exists
    }

    private SharedPreferences validate(String url) throws Exception {
        App.getPrefs().edit().putString("pref_verification_url", url).commit();
        validator.validate(purchase);
        // Polls up to 400 times at 25 ms, about ten seconds, idling the main looper each time so
        // results posted to it are delivered.
        for (int i = 0; i < 400 && App.launcherStatus == -1; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return App.getLockedPrefs();
    }

    @Test public void serverRefusalSetsFailedFlag() throws Exception {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        SharedPreferences prefs = validate(server.url());
        assertTrue(prefs.getBoolean("pref_show_verification_failed", false));
        assertFalse(prefs.contains("pref_show_verification_error"));
        assertFalse(prefs.contains("pref_should_be_grateful"));
        assertEquals(FAILED, App.launcherStatus);
        // Two settings activities are opened but only one dialog is shown. Showing it clears
        // pref_show_verification_failed, so the failure message appears once.
        for (int i = 0; i < 2; i++) Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(d.getContext().getString(R.string.plus_verification_failed_message),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertFalse(prefs.contains("pref_show_verification_failed"));
    }

    @Test public void httpErrorSetsErrorFlag() throws Exception {
        // A path the server does not serve yields an HTTP error, which is counted as an error
        // rather than a refusal.
        SharedPreferences prefs = validate(server.url() + "missing/");
        assertTrue(prefs.getBoolean("pref_show_verification_error", false));
        assertFalse(prefs.contains("pref_show_verification_failed"));
        assertEquals(FAILED, App.launcherStatus);
    }

    @Test public void serverDownWhileOnlineSetsErrorFlag() throws Exception {
        server.stop();
        SharedPreferences prefs = validate(server.url());
        assertTrue(prefs.getBoolean("pref_show_verification_error", false));
        assertEquals(FAILED, App.launcherStatus);
    }

    @Test public void failureWhileOfflineSetsNoFlag() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the failure is not reported as an error, so the locked
        // preferences stay empty while the status still becomes FAILED.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        SharedPreferences prefs = validate(server.url());
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(FAILED, App.launcherStatus);
    }

    @Test public void emptyBodyReportsFailureWithoutFlag() {
        // A successful response whose body is null is treated as a failure.
        new PurchaseCallback(validator, purchase).onResponse(null, Response.success(null));
        assertTrue(App.getLockedPrefs().getAll().isEmpty());
        assertEquals(FAILED, App.launcherStatus);
    }

    @Test public void verifiedResultStoresOrder() {
        PurchaseValidator.ValidationResponse body = new PurchaseValidator.ValidationResponse();
        // Status entry 8 in the response body is expected to yield launcherStatus entry 4. The
        // order id is expected to be stored plainly and also encoded under token_passed in the
        // super prefs.
        body.result = PaymentCodes.PAYMENT_STATUS[8];
        new PurchaseCallback(validator, purchase).onResponse(null, Response.success(body));
        SharedPreferences prefs = App.getLockedPrefs();
        assertTrue(prefs.getBoolean("pref_should_be_grateful", false));
        assertEquals("GPA.42", prefs.getString("pref_order_code", null));
        assertEquals(Cipher.forVersion(Cipher.Version.V4).encode(6, "GPA.42".toCharArray()),
                Utilities.getSuperPrefs(RuntimeEnvironment.getApplication()).getString("token_passed", null));
        assertEquals(PaymentCodes.PAYMENT_STATUS[4], App.launcherStatus);
    }
}
