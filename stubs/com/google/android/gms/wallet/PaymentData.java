// Stand-in for com.google.android.gms:play-services-wallet (Google Pay): not served by Maven Central.
// Only the members the app calls; on this build Google Pay is never available, so it cannot pay.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    /** The payment data of a Google Pay result; Google Pay never pays here, so there is none. */
    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public String toJson() {
        return json;
    }
}
