package com.bridetra.platform.model;

/**
 * Answer to an account state request: status only.
 */
public class AccountStateResult extends BaseResponse {
}
