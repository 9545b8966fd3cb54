package com.bridetra.platform.stub;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norvono.payment.PayResultListener;

/**
 * STAND-IN for the platform SDK's billing service, which is not part of this project: no payment
 * is made. Every purchase is answered on the main looper through the listener, unpaid, unless a
 * test's own call to setPaid(true) says otherwise.
 */
public class DkBilling {

    public static final int RESULT_UNPAID = 0;
    public static final int RESULT_PAID = 1;

    private static boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void pay(final int payId, int marrows, int price, final PayResultListener listener) {
        final int result = paid ? RESULT_PAID : RESULT_UNPAID;
        Log.i("DkBilling", "purchase " + payId + ": " + marrows + " marrows for " + price + " -> " + result);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPayResult(payId, result));
    }
}
