package com.bridetra.platform.model;

/**
 * Answer to a password change: status and accept time only.
 */
public class ModifyPasswordResult extends BaseResponse {
}
