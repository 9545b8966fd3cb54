/*
 * Callback contract that reports a payment's id and result type.
 */
package com.norvono.payment;

public interface PayResultListener
{
	// 支付回调；
	void onPayResult(int payId, int resultType);
}
