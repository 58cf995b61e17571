// Stand-in for com.google.android.gms:play-services-wallet (Google Pay): not served by Maven Central.
// Only the members the app calls; on this build Google Pay is never available, so it cannot pay.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
