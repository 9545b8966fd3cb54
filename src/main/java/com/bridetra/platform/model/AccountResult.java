package com.bridetra.platform.model;

/**
 * Answer to an account request: status only.
 */
public class AccountResult extends BaseResponse {
}
