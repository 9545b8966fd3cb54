package com.norvono.chongchong;

import android.app.Activity;
import android.util.SparseIntArray;

import com.bridetra.platform.stub.DkBilling;
import com.bridetra.platform.stub.DkPausePage;
import com.norvono.payment.PayInterface;
import com.norvono.payment.PayResultListener;

/**
 * Joins the native game to the platform SDK: purchases go to the SDK's billing and pause requests
 * to its pause page, both on the UI thread; each payment result goes back to the game through
 * PayInterface with the price it was asked for.
 */
public class SdkHelper implements PayResultListener
{
	private final Activity activity;
	/**
	 * The price per pay index, touched on the UI thread when a payment is asked for.
	 */
	private final SparseIntArray prices = new SparseIntArray();

	public SdkHelper(Activity activity)
	{
		this.activity = activity;
	}

	public void notifyPause()
	{
		activity.runOnUiThread(() -> DkPausePage.show(activity));
	}

	public void notifyPay(final int index, final int marrows, final int price)
	{
		activity.runOnUiThread(() -> {
			// A repeated index overwrites the earlier price.
			prices.put(index, price);
			DkBilling.pay(index, marrows, price, this);
		});
	}

	@Override
	public void onPayResult(int payId, int resultType)
	{
		// SparseIntArray gives 0 for a key never stored, so a payId that is not a pending index
		// reports price 0. The entry is dropped after one result.
		int price = prices.get(payId);
		prices.delete(payId);
		PayInterface.payNotify(payId, resultType, price);
	}
}
