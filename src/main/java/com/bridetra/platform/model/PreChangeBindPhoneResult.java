package com.bridetra.platform.model;

/**
 * The verify code sent to the new phone before the bound phone is changed.
 */
public class PreChangeBindPhoneResult extends FetchVerifyCodeResult {
}
