/*
 * Handles the Retrofit result of a purchase validation request and reports a status back to the
 * PurchaseValidator. Every branch of onResponse and onFailure calls onValidationResult exactly
 * once. Only a successful HTTP response whose body result matches the expected status records the
 * purchase, storing the order id from the purchase JSON both encoded and plain. The failure
 * branches use one shared failure code and sometimes set a flag preference describing the kind of
 * failure.
 */
package app;

import android.util.Log;

import com.android.launcher3.Utilities;

import projekt.launcher.App;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseCallback implements Callback<PurchaseValidator.ValidationResponse> {

    public final PurchaseValidator billing;
    public final PurchaseResponse purchase;

    public PurchaseCallback(PurchaseValidator validator, PurchaseResponse purchaseResponse) {
        this.billing = validator;
        this.purchase = purchaseResponse;
    }

    @Override
    public void onResponse(
            Call<PurchaseValidator.ValidationResponse> call,
            Response<PurchaseValidator.ValidationResponse> response) {
        // isSuccessful covers HTTP 2xx codes; any other status goes to the error branch without
        // reading a body.
        if (response.raw().isSuccessful()) {
            final PurchaseValidator.ValidationResponse body =
                    response.body();
            if (body == null) {
                Log.e("b", "fatal error when verifying purchase, response body is null");
                billing.onValidationResult(57895187);
            } else {
                // Identity comparison against one table entry; any other result counts as a failed
                // verification.
                if (body.result == PaymentCodes.PAYMENT_STATUS[8]) {
                    // The encoded order id goes to the super preferences, while the plain id and
                    // the flag go to the locked preferences in a separate edit.
                    Utilities.getSuperPrefs(App.instance.get()).
                            edit()
                            .putString("token_passed", Cipher.forVersion(Cipher.Version.V4).encode(
                                    6,
                                    purchase.json.optString("orderId")
                                            .toCharArray()
                            ))
                            .apply();
                    App.getLockedPrefs()
                            .edit()
                            .putBoolean("pref_should_be_grateful", true)
                            .putString("pref_order_code",
                                    purchase.json.optString(
                                            "orderId"))
                            .apply();
                    billing.onValidationResult(
                            PaymentCodes.PAYMENT_STATUS[4]);
                } else {
                    App.getLockedPrefs()
                            .edit()
                            .putBoolean("pref_show_verification_failed", true)
                            .apply();
                    billing.onValidationResult(57895187);
                }
            }
        } else {
            Log.e("b",
                    "fatal error when verifying purchase (" +
                            response.raw() + ")");
            App.getLockedPrefs()
                    .edit()
                    .putBoolean("pref_show_verification_error", true)
                    .apply();
            billing.onValidationResult(57895187);
        }
    }

    @Override
    public void onFailure(
            Call<PurchaseValidator.ValidationResponse> call,
            Throwable throwable) {
        // Being offline reports failure without setting the error flag, so a missing connection is
        // not recorded as a verification error.
        if (!Utilities.isOnline(billing.context)) {
            billing.onValidationResult(57895187);
        } else {
            Log.e("b", "fatal error when verifying purchase", throwable);
            App.getLockedPrefs()
                    .edit()
                    .putBoolean("pref_show_verification_error", true)
                    .apply();
            billing.onValidationResult(57895187);
        }
    }

}
