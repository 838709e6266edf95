/*
 * Posts a purchase's JSON to a verification endpoint through Retrofit with a Gson converter,
 * taking the base URL from a preference and falling back to a string resource. The answer arrives
 * in a PurchaseCallback built with this validator and the purchase. onValidationResult stores a
 * status in App.launcherStatus and then marks the launcher ready.
 */
package app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import projekt.launcher.App;
import projekt.launcher.R;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Sends a purchase to the verification server; the launcher's status follows its verdict. */
public class PurchaseValidator {

    public final Context context;

    public PurchaseValidator(Context context) {
        this.context = context;
    }

    interface VerificationService {
        @POST("verify")
        Call<ValidationResponse> verify(@Body RequestBody purchase);
    }

    public static class ValidationResponse {
        public int result;
    }

    public void validate(PurchaseResponse purchase) {
        // Retrofit needs the base URL to end in "/" so that "verify" is appended to it rather than
        // replacing its last segment.
        String url = App.getPrefs().getString("pref_verification_url",
                context.getString(R.string.verification_url));
        new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(VerificationService.class)
                .verify(RequestBody.create(MediaType.get("application/json"), purchase.json.toString()))
                .enqueue(new PurchaseCallback(this, purchase));
    }

    /**
     * The status is set before the ready mark, so whatever the mark releases sees the new value.
     */
    public void onValidationResult(int status) {
        App.launcherStatus = status;
        App.markLauncherReady();
    }
}
