package com.bridetra.platform.model;

/**
 * Answer to a change of the bound phone: status and accept time only.
 */
public class ChangeBindPhoneResult extends BaseResponse {
}
