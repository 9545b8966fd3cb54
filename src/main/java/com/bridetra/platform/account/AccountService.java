/*
 * Sends account requests through HttpClient and routes each asynchronous result back to the
 * caller's LoginCallback. Each public operation builds a JSON body, calls sendRequest with a
 * numeric request type, and stores the callback under the returned request id. When HttpClient
 * reports back, onRequestSuccess or onRequestError switches on that request type and picks a
 * response code for the callback. For some types it also builds a UserInfo record from the
 * response and saves it through DataStoreManager. The callback and request-code maps are shared by
 * every request, and an entry must be stored before its result is dispatched.
 */
package com.bridetra.platform.account;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bridetra.platform.db.DataStoreManager;
import com.bridetra.platform.http.HttpCallback;
import com.bridetra.platform.http.HttpClient;
import com.bridetra.platform.model.AutoLoginResult;
import com.bridetra.platform.model.BaseResponse;
import com.bridetra.platform.model.DetailInfo;
import com.bridetra.platform.model.LoginResult;
import com.bridetra.platform.model.OrderSummary;
import com.bridetra.platform.model.TradeResult;
import com.bridetra.platform.request.JsonRequestBuilder;
import com.bridetra.platform.user.UserInfo;
import com.bridetra.platform.util.Logger;

import java.sql.Date;

public class AccountService implements HttpCallback, AccountOperations {

    /**
     * Set by login and register, and read when a type 2 or type 50 result arrives, so the record
     * keeps the name from the most recent of those calls.
     */
    private String userName;
    private String password;
    /**
     * Pending callbacks keyed by the id HttpClient returns; an entry is added after each send and
     * removed once its result, success or failure, has been dispatched.
     */
    private SparseArray<LoginCallback> callbacks = new SparseArray<>();
    /**
     * Login type per request id, stored only by login; SparseIntArray.get returns 0 when no entry
     * exists for an id.
     */
    private SparseIntArray requestCodes = new SparseIntArray();
    /**
     * Most recent record built from a successful response; each such response replaces it with a
     * new object instead of updating the old one.
     */
    private UserInfo currentRecord = null;
    /**
     * Overwritten by every send, so it holds only the id of the latest request.
     */
    private int lastRequestId = 0;
    private String sessionToken = "";
    private String sessionId = "";
    Logger logger = Logger.getLogger(AccountService.class.getName());

    private void removeCallback(int requestId) {
        callbacks.remove(requestId);
    }

    /**
     * Calls onSuccess only if a callback is still registered, so a result arriving after
     * cancelAllRequests does nothing; unlike the error path it leaves any requestCodes entry in
     * place.
     */
    private void dispatchCallback(int requestId, int responseCode, Object response) {
        LoginCallback callback = callbacks.get(requestId);
        if (callback != null) {
            callback.onSuccess(responseCode, response);
        }
        removeCallback(requestId);
    }

    private void putCallback(int requestId, LoginCallback callback) {
        callbacks.put(requestId, callback);
    }

    private void putRequestCode(int requestId, int requestCode) {
        requestCodes.put(requestId, requestCode);
    }

    private void removeRequestCode(int requestId) {
        requestCodes.delete(requestId);
    }

    /**
     * Removes both the callback and the stored login type, so a failed login leaves nothing behind
     * in either map.
     */
    private void dispatchErrorCallback(int requestId, int responseCode, int errorCode, String message) {
        LoginCallback callback = callbacks.get(requestId);
        if (callback != null) {
            callback.onFailure(responseCode, errorCode, message);
        }
        removeCallback(requestId);
        removeRequestCode(requestId);
    }

    @Override
    public int autoLogin(LoginCallback callback, String username, String password) {
        // Auto-login is sent as request type 3, and its id is both the callback key and the return
        // value.
        String request = JsonRequestBuilder.getInstance().buildUserSessionRequest(username, password);

        lastRequestId = HttpClient.getInstance().sendRequest("https://gamesdk.sdk.example/gamesdk/autoLogin", 3,
                request, this);

        // Stored under the id sendRequest returned, so ids must be unique among pending requests
        // or an earlier callback is overwritten.
        putCallback(lastRequestId, callback);

        return lastRequestId;
    }

    @Override
    public void cancelAllRequests() {
        // Returns early when nothing is pending; otherwise the size is read once, since the map is
        // cleared only after the loop.
        if (callbacks == null || callbacks.size() == 0) return;
        final int size = callbacks.size();

        for (int i = 0; i < size; i++) {
            int reqId = callbacks.keyAt(i);
            // Every pending id is cancelled in HttpClient before the callbacks are dropped.
            HttpClient.getInstance().cancelRequest(reqId);
        }
        // With the callbacks gone, any late result finds no entry and dispatch calls nothing.
        callbacks.clear();
    }

    @Override
    public void onRequestError(int requestType, int requestId, int errorCode, String description) {
        // Maps each request type to the response code handed to onFailure; for example a failed
        // login (type 4) reaches onFailure(704, errorCode, description), and types not listed fall
        // to default and call nothing.
        switch (requestType) {
            case 1:
                dispatchErrorCallback(requestId, 702, errorCode, description);
                break;
            case 2:
                dispatchErrorCallback(requestId, 703, errorCode, description);
                break;
            case 3:
                dispatchErrorCallback(requestId, 728, errorCode, description);
                break;
            case 4:
                dispatchErrorCallback(requestId, 704, errorCode, description);
                break;
            case 5:
                dispatchErrorCallback(requestId, 705, errorCode, description);
                break;
            case 6:
                dispatchErrorCallback(requestId, 726, errorCode, description);
                break;
            case 7:
                dispatchErrorCallback(requestId, 727, errorCode, description);
                break;
            case 8:
                dispatchErrorCallback(requestId, 724, errorCode, description);
                break;
            case 9:
                dispatchErrorCallback(requestId, 725, errorCode, description);
                break;
            case 27:
                dispatchErrorCallback(requestId, 715, errorCode, description);
                break;
            case 29:
                dispatchErrorCallback(requestId, 723, errorCode, description);
                break;
            case 41:
                dispatchErrorCallback(requestId, 729, errorCode, description);
                break;
            case 50:
                dispatchErrorCallback(requestId, 730, errorCode, description);
                break;
            case 101:
                dispatchErrorCallback(requestId, 731, errorCode, description);
                break;
            case 102:
                dispatchErrorCallback(requestId, 732, errorCode, description);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestType, BaseResponse response, int requestId) {
        // Type 1 saves a record with state 1 and login type 0; this branch calls no callback.
        if (requestType == 1) {
            LoginResult result = (LoginResult) response;
            currentRecord = new UserInfo();
            currentRecord.setUserId(result.getUserId());
            currentRecord.setSessionId(result.getSessionId());
            currentRecord.setUserState(1);
            currentRecord.setLoginType(0);
            // acceptTime must be a decimal string of milliseconds since the epoch; a null or
            // non-numeric value makes Long.parseLong throw NumberFormatException, and the same
            // holds in every branch below.
            currentRecord.setLastSyncTime(new Date(Long.parseLong(result.getAcceptTime())));
            DataStoreManager.getDataStore().saveUser(currentRecord);
        } else if (requestType == 2) {
            // Type 2 does not check the error code: amount goes to the regist type, order id to
            // the session id and channel to the user id, and the callback gets code 703 with the
            // record.
            TradeResult result = (TradeResult) response;
            currentRecord = new UserInfo();
            currentRecord.setRegistType(result.getAmount());
            currentRecord.setSessionId(result.getOrderId());
            currentRecord.setUserState(2);
            currentRecord.setUserName(userName);
            currentRecord.setLoginType(1);
            currentRecord.setUserId(result.getChannel());
            currentRecord.setLastSyncTime(new Date(Long.parseLong(result.getAcceptTime())));
            DataStoreManager.getDataStore().saveUser(currentRecord);
            dispatchCallback(requestId, 703, currentRecord);
        } else if (requestType == 50) {
            TradeResult result = (TradeResult) response;
            // Type 50 saves and reports a record only when the server error code is 0; otherwise
            // onFailure gets 730 together with the server's own code and text.
            if (result.getErrorCode() == 0) {
                currentRecord = new UserInfo();
                currentRecord.setRegistType(result.getAmount());
                currentRecord.setSessionId(result.getOrderId());
                currentRecord.setUserState(2);
                currentRecord.setUserName(userName);
                currentRecord.setLoginType(1);
                currentRecord.setUserId(result.getChannel());
                currentRecord.setLastSyncTime(new Date(Long.parseLong(result.getAcceptTime())));
                // The trade number is stored as the remaining balance string on the record.
                currentRecord.setRemainKuBi(result.getTradeNo());
                DataStoreManager.getDataStore().saveUser(currentRecord);
                dispatchCallback(requestId, 730, currentRecord);
            } else {
                dispatchErrorCallback(requestId, 730, result.getErrorCode(), result.getErrorString());
            }
        } else if (requestType == 4) {
            DetailInfo result = (DetailInfo) response;
            // Type 4 is the login result; app id, channel code and app name fill the user id,
            // session id and user name.
            if (result.getErrorCode() == 0) {
                currentRecord = new UserInfo();
                currentRecord.setUserId(result.getAppId());
                currentRecord.setRegistType(result.getSdkVersion());
                currentRecord.setSessionId(result.getChannelCode());
                currentRecord.setUserName(result.getAppName());
                currentRecord.setUserState(2);
                // The login type saved by login when the request was sent is read back here and
                // removed, because dispatchCallback does not remove it.
                int type = requestCodes.get(requestId);
                currentRecord.setLoginType(type);
                removeRequestCode(requestId);
                currentRecord.setPhoneNumber(result.getExtraD());
                currentRecord.setLastSyncTime(new Date(Long.parseLong(result.getAcceptTime())));
                currentRecord.setRemainKuBi(result.getExtraE());
                DataStoreManager.getDataStore().saveUser(currentRecord);
                dispatchCallback(requestId, 704, currentRecord);
            } else {
                dispatchErrorCallback(requestId, 704, result.getErrorCode(), result.getErrorString());
            }
        } else if (requestType == 27) {
            // Types 27, 29, 8, 9, 6, 7, 5, 101 and 102 pass the raw response to onSuccess without
            // checking its error code, so the callback must check it.
            dispatchCallback(requestId, 715, response);
        } else if (requestType == 29) {
            dispatchCallback(requestId, 723, response);
        } else if (requestType == 8) {
            dispatchCallback(requestId, 724, response);
        } else if (requestType == 9) {
            dispatchCallback(requestId, 725, response);
        } else if (requestType == 6) {
            dispatchCallback(requestId, 726, response);
        } else if (requestType == 7) {
            dispatchCallback(requestId, 727, response);
        } else if (requestType == 5) {
            dispatchCallback(requestId, 705, response);
        } else if (requestType == 3) {
            // Type 3 saves a record only when the error code is 0, but the result goes to
            // onSuccess with 728 either way, so the callback must inspect getErrorCode.
            AutoLoginResult result = (AutoLoginResult) response;
            if (result.getErrorCode() == 0) {
                currentRecord = new UserInfo();
                currentRecord.setUserId(result.getUserId());
                currentRecord.setSessionId(result.getSessionId());
                currentRecord.setUserState(2);
                currentRecord.setPhoneNumber(result.getPhoneNumber());
                currentRecord.setLastSyncTime(new Date(Long.parseLong(result.getAcceptTime())));
                currentRecord.setRemainKuBi(result.getRemainKuBi());
                DataStoreManager.getDataStore().saveUser(currentRecord);
            }
            dispatchCallback(requestId, 728, result);
        } else if (requestType == 41) {
            // Type 41 works like type 3: the record is saved only when the error code is 0, and
            // the raw summary always goes to onSuccess with 729.
            OrderSummary result = (OrderSummary) response;
            if (result.getErrorCode() == 0) {
                currentRecord = new UserInfo();
                currentRecord.setUserId(result.getProductName());
                currentRecord.setRegistType(result.getQuantity());
                currentRecord.setSessionId(result.getOrderId());
                currentRecord.setUserState(2);
                currentRecord.setLoginType(result.getCount());
                currentRecord.setUserName(result.getTotalPrice());
                currentRecord.setPhoneNumber(result.getUnitPrice());
                currentRecord.setLastSyncTime(new Date(Long.parseLong(result.getAcceptTime())));
                currentRecord.setRemainKuBi(result.getStatus());
                DataStoreManager.getDataStore().saveUser(currentRecord);
            }
            dispatchCallback(requestId, 729, result);
        } else if (requestType == 101) {
            dispatchCallback(requestId, 731, response);
        } else if (requestType == 102) {
            dispatchCallback(requestId, 732, response);
        }
    }

    @Override
    public void onProgress(long finished, long size, int requestId) {
    }

    @Override
    public void saveRecord(final UserInfo record) {
        // Writes the given record straight to the data store with no request and no change to
        // currentRecord.
        DataStoreManager.getDataStore().saveUser(record);
    }

    @Override
    public void onStateChanged(HttpCallback.RequestEvent event, int requestId) {
    }

    @Override
    public void forgetPassword(LoginCallback callback, String phoneNum) {
        // Sent as type 27; its result reaches onSuccess or onFailure with code 715.
        String request = JsonRequestBuilder.getInstance().buildAccountQueryRequest(phoneNum);

        lastRequestId = HttpClient.getInstance().sendRequest("http://gamesdk.sdk.example/gamesdk/forgetPassword",
                27, request, this);
        putCallback(lastRequestId, callback);
    }

    @Override
    public void login(LoginCallback callback, String userName,
                      String password, int loginType, String extra1, String extra2, String extra3, String extra4) {
        // Sent as type 4; the name and password are kept for later use, and the login type is
        // stored so the success branch can copy it into the record.
        String request = JsonRequestBuilder.getInstance().buildLoginWithVerifyRequest(userName, password, loginType, extra1,
                extra2, extra3, extra4);

        this.userName = userName;
        this.password = password;

        lastRequestId = HttpClient.getInstance().sendRequest("https://gamesdk.sdk.example/gamesdk/login", 4,
                request, this);

        putCallback(lastRequestId, callback);
        // Must be stored under the same id as the callback; without it, the type 4 success branch
        // would read a login type of 0.
        putRequestCode(lastRequestId, loginType);
    }

    @Override
    public void register(LoginCallback callback, String userName, String password,
                         String extra1, String extra2) {
        this.userName = userName;
        this.password = password;
        // Registration uses the fields it just set and is sent as type 50, so a later type 50
        // result copies this userName into its record.
        String request = JsonRequestBuilder.getInstance().buildPasswordLoginRequest(this.userName, this.password);

        lastRequestId = HttpClient.getInstance().sendRequest(
                "https://gamesdk.sdk.example/gamesdk/registerWithoutUserId", 50, request, this);
        putCallback(lastRequestId, callback);
    }

    @Override
    public void preChangeBindPhone(String phoneNum, LoginCallback callback) {
        // Sent as type 6; it reports code 726.
        String request = JsonRequestBuilder.getInstance().buildNewPhoneRequest(phoneNum);

        lastRequestId = HttpClient.getInstance().sendRequest(
                "http://gamesdk.sdk.example/gamesdk/preChangeBindPhone", 6, request, this);

        putCallback(lastRequestId, callback);
    }

    @Override
    public void thirdLogin(String openId, String accessToken, int thirdplatform,
                           LoginCallback callback) {
        // Sent as type 41; a successful result is saved as a record built from the order summary
        // fields.
        String request = JsonRequestBuilder.getInstance().buildThirdPartyLoginRequest(openId, accessToken, thirdplatform);
        lastRequestId = HttpClient.getInstance().sendRequest("http://gamesdk.sdk.example/gamesdk/thirdLogin", 41,
                request, this);
        putCallback(lastRequestId, callback);
    }

    @Override
    public void checkVerifyCode(String phoneNumber, String verifyCode, LoginCallback callback) {
        // Sent as type 102 with a body built from the verify code; it reports code 732.
        String request = JsonRequestBuilder.getInstance().buildVerifyCodeRequest(verifyCode, null);

        lastRequestId = HttpClient.getInstance().sendRequest(
                "http://gamesdk.sdk.example/gamesdk/checkVerifyCode", 102, request, this);

        putCallback(lastRequestId, callback);
    }

    @Override
    public void modifyPassword(String userName, String oldPassword, String newPassword,
                               LoginCallback callback) {
        String request = JsonRequestBuilder.getInstance().buildChangePasswordRequest(userName, oldPassword,
                newPassword);
        // Sent as type 5; it reports code 705.
        lastRequestId = HttpClient.getInstance().sendRequest(
                "https://gamesdk.sdk.example/gamesdk/modifyPassword", 5, request, this);
        putCallback(lastRequestId, callback);
    }

    @Override
    public void fetchVerifyCode(String phoneNumber, LoginCallback callback) {
        // Sent as type 101; it reports code 731.
        String request = JsonRequestBuilder.getInstance().buildPhoneQueryRequest(phoneNumber);

        lastRequestId = HttpClient.getInstance().sendRequest(
                "http://gamesdk.sdk.example/gamesdk/newFetchVerifyCode", 101, request, this);

        putCallback(lastRequestId, callback);
    }

    @Override
    public void bindPhone(String phoneNumber, String verifyCode, String uid,
                          LoginCallback callback) {

        // Sent as type 9; it reports code 725.
        String request = JsonRequestBuilder.getInstance()
                .buildPhoneChangeRequest(phoneNumber, verifyCode, null);

        lastRequestId = HttpClient.getInstance().sendRequest("http://gamesdk.sdk.example/gamesdk/bindPhone",
                9, request, this);

        putCallback(lastRequestId, callback);
    }

    @Override
    public void changeBindPhone(String oldPhone, String newPhone, String verifyCode,
                                LoginCallback callback) {
        // Sent as type 7 with the new phone and the verify code; it reports code 727.
        String request = JsonRequestBuilder.getInstance().buildPhoneVerifyRequest(newPhone,
                verifyCode, null);
        lastRequestId = HttpClient.getInstance().sendRequest(
                "http://gamesdk.sdk.example/gamesdk/changeBindPhone", 7, request, this);
        putCallback(lastRequestId, callback);
    }

}
