package app;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its JSON (orderId, productId, purchaseToken...). */
public class PurchaseResponse {

    public final JSONObject json;

    public PurchaseResponse(String purchaseJson) throws JSONException {
        this.json = new JSONObject(purchaseJson);
    }
}
