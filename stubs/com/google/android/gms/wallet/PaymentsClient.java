// Stand-in for com.google.android.gms:play-services-wallet (Google Pay): not served by Maven Central.
// Only the members the app calls; on this build Google Pay is never available, so it cannot pay.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    PaymentsClient(Wallet.WalletOptions options) {
    }

    /** No Google Pay on this device: never ready to pay. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    /** No Google Pay on this device: the request fails as the Play services API is not connected. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available")));
    }
}
