package com.bridetra.platform.model;

/**
 * Answer to an extend-time request: status and accept time only.
 */
public class ExtendTimeResult extends BaseResponse {
}
