package app;

/** Status codes shared by the purchase check and the launcher's status. */
public final class PaymentCodes {
    public static final int[] PAYMENT_STATUS = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    private PaymentCodes() {
    }
}
