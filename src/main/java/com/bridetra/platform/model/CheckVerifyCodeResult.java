package com.bridetra.platform.model;

/**
 * Answer to a verify-code check: status only.
 */
public class CheckVerifyCodeResult extends BaseResponse {
}
