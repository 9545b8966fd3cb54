package com.bridetra.platform.account;

/**
 * Result of an account request: the response code names the call (e.g. 704 for login).
 */
public interface LoginCallback {
    void onSuccess(int responseCode, Object result);

    /**
     * errorCode is HttpClient.ERROR_NETWORK when the server could not be reached, as the tests
     * check.
     */
    void onFailure(int responseCode, int errorCode, String message);
}
