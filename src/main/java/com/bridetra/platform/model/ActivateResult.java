package com.bridetra.platform.model;

/**
 * Answer to an activation request: status and accept time only.
 */
public class ActivateResult extends BaseResponse {
}
