package com.bridetra.platform.model;

/**
 * A phone number bound to the account, with the code that confirmed it.
 */
public class BindPhoneResult extends FetchVerifyCodeResult {
}
