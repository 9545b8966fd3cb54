package com.bridetra.platform.request;

import android.os.Build;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.session.SessionManager;
import com.bridetra.platform.system.DkSystemUtil;
import com.bridetra.platform.util.AppInfoUtil;
import com.bridetra.platform.util.DeviceUtil;
import com.bridetra.platform.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON request construction utility class
 * Each method builds a specific request type
 */
public final class JsonRequestBuilder {
    
    private Logger logger = Logger.getLogger(JsonRequestBuilder.class.getName());
    
    /**
     * Holds the object from the most recent buildBaseParams call. Each call replaces it with a new
     * JSONObject, and the build methods then add their own keys to that same object. So the field
     * always refers to the last request built, and calls on this instance from several threads
     * would share it.
     */
    private JSONObject baseParams = null;

    private static JsonRequestBuilder instance = null;

    public static synchronized JsonRequestBuilder getInstance() {
        if (instance == null) {
            instance = new JsonRequestBuilder();
        }
        return instance;
    }

    /**
     * Builds the base parameters that are included in all JSON requests
     * @return JSONObject containing standard request parameters
     * @throws JSONException if JSON creation fails
     */
    private JSONObject buildBaseParams() throws JSONException{
        DkSystemUtil sysUtil = new DkSystemUtil();
        // A new object is created on every call, so no keys left over from an earlier request
        // carry into this one. Each build method depends on this by starting from buildBaseParams.
        baseParams = new JSONObject();
        // This is a fixed string literal. It does not come from AppInfoUtil.getGameVersion, which
        // fills "gameversion" below.
        baseParams.put("version", "1.2.0");
        baseParams.put("ua", Build.MODEL);
        // The prefix is joined to the release string with no separator. For example, release "4.4"
        // gives "android4.4".
        baseParams.put("os", "android" + Build.VERSION.RELEASE);
        baseParams.put("gameversion", AppInfoUtil.getGameVersion());
        baseParams.put("channel", AppInfoUtil.getChannel());
        baseParams.put("connecttype", sysUtil.getConnectType());
        baseParams.put("imei", DeviceUtil.getImei());
        baseParams.put("appid", DkPlatform.getInstance().getGameSettings().getAppId());
        baseParams.put("appkey", DkPlatform.getInstance().getGameSettings().getAppKey());
        baseParams.put("app_secret", DkPlatform.getInstance().getGameSettings().getAppSecret());
        // This is the default session id for every request. Some build methods replace it
        // afterwards with an empty string or a value passed in by the caller.
        baseParams.put("sessionid", SessionManager.getInstance().getSessionId());
        baseParams.put("udid", DeviceUtil.getUdid());
        return baseParams;
    }

    /**
     * Builds a session validation request
     * @return JSON string for session validation
     */
    public String buildSessionCheckRequest() {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            // Each request type is told apart by the numeric "tag", sent as a string. Here 34
            // becomes "34".
            mJSONObject.put("tag", String.valueOf(34));
            // This overwrites the sessionid that buildBaseParams already set, using the same
            // SessionManager value. JSONObject.put replaces an existing key, so the request
            // carries one sessionid.
            mJSONObject.put("sessionid", SessionManager.getInstance().getSessionId());
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds an account query request
     * @param accountName The account name to query
     * @return JSON string for account query
     */
    public String buildAccountQueryRequest(String accountName) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(27));
            // If accountName is null, JSONObject.put removes the key rather than storing null, so
            // the request is sent without "accountname". The same applies to every String argument
            // put by the other build methods.
            mJSONObject.put("accountname", accountName);
            // This replaces the current session id from the base params with an empty string. The
            // account query is therefore sent as if no session exists.
            mJSONObject.put("sessionid", "");
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a login request
     * @param username Username for login
     * @param password Password for login
     * @return JSON string for login
     */
    public String buildPasswordLoginRequest(String username, String password) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(50));
            mJSONObject.put("username", username);
            mJSONObject.put("password", password);
            // The base params already put the current session id under this key. Putting an empty
            // string here replaces it, so the login request carries no session.
            mJSONObject.put("sessionid", "");
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }
    /**
     * Builds a third party login request
     * @param otherId Third party account id
     * @param otherToken Third party token
     * @param loginType ,the third login type
     * @return JSON string for login
     */
    public String buildThirdPartyLoginRequest(String otherId, String otherToken, int loginType) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(41));
            mJSONObject.put("otherid", otherId);
            mJSONObject.put("othertoken", otherToken);
            // This is put as an int, so it appears in the JSON as a number, not a quoted string.
            // Most of the other values here are strings.
            mJSONObject.put("logintype", loginType);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a login request with verification code
     * @param username Username for login
     * @param password Password for login
     * @param loginType Login type
     * @param bdVerifyCodeString Baidu verification code
     * @param bdVerifyToken Baidu verification token
     * @param bdTime Baidu verification time
     * @param verifyCode Verification code
     * @return JSON string for verified login
     */
    public String buildLoginWithVerifyRequest(String username, String password, int loginType, String bdVerifyCodeString, 
                                             String bdVerifyToken, String bdTime, String verifyCode) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(4));
            mJSONObject.put("username", username);
            mJSONObject.put("password", password);
            // As in the third-party request, logintype is serialized as a JSON number.
            mJSONObject.put("logintype", loginType);
            mJSONObject.put("bdvcodestring", bdVerifyCodeString);
            mJSONObject.put("bdbdstoken", bdVerifyToken);
            mJSONObject.put("bdtime", bdTime);
            mJSONObject.put("verifycode", verifyCode);
            mJSONObject.put("sessionid", "");
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a password change request
     * @param userId User ID
     * @param oldPassword Old password
     * @param newPassword New password
     * @return JSON string for password change
     */
    public String buildChangePasswordRequest(String userId, String oldPassword, String newPassword) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(5));
            // This puts the same value buildBaseParams already set, so the key's content does not
            // change.
            mJSONObject.put("sessionid", SessionManager.getInstance().getSessionId());
            mJSONObject.put("userid", userId);
            mJSONObject.put("oldpwd", oldPassword);
            mJSONObject.put("newpwd", newPassword);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds an exchange request
     * @param orderId Order ID
     * @param exchangeKubis Exchange kubis amount
     * @param exchangeRatio Exchange ratio
     * @param payDesc Payment description
     * @return JSON string for exchange
     */
    public String buildExchangeRequest(String orderId, String exchangeKubis, String exchangeRatio, String payDesc) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(30));
            mJSONObject.put("orderid", orderId);
            mJSONObject.put("exchangekubis", exchangeKubis);
            mJSONObject.put("exchangeratio", exchangeRatio);
            mJSONObject.put("paydesc", payDesc);
            mJSONObject.put("sessionid", SessionManager.getInstance().getSessionId());
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a verified login request
     * @param username Username for login
     * @param password Password for login
     * @param verifyCode Verification code
     * @param bdVerify Baidu verification
     * @param bdToken Baidu token
     * @param bdTime Baidu time
     * @return JSON string for verified login
     */
    public String buildVerifiedLoginRequest(String username, String password, String verifyCode,
                                          String bdVerify, String bdToken, String bdTime) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(40));
            mJSONObject.put("username", username);
            // This clears the session id inherited from the base params, so the verified login is
            // sent with an empty sessionid.
            mJSONObject.put("sessionid", "");
            mJSONObject.put("password", password);
            mJSONObject.put("verifycode", verifyCode);
            mJSONObject.put("bdverify", bdVerify);
            mJSONObject.put("bdtoken", bdToken);
            mJSONObject.put("bdtime", bdTime);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a payment request
     * @param orderId Order ID
     * @param isFixedFlag Fixed amount flag
     * @param amount Payment amount
     * @param specificType Specific payment type
     * @param selectedAmount Selected payment amount
     * @param cardNum Card number
     * @param password Card password
     * @param payDesc Payment description
     * @return JSON string for payment
     */
    public String buildPaymentRequest(String orderId, String isFixedFlag, String amount, String specificType,
                                    String selectedAmount, String cardNum, String password, String payDesc) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(32));
            mJSONObject.put("orderid", orderId);
            mJSONObject.put("isfixedflag", isFixedFlag);
            mJSONObject.put("amount", amount);
            mJSONObject.put("specifictype", specificType);
            mJSONObject.put("selectedamount", selectedAmount);
            // The card number and password are put as given, and the whole object then becomes a
            // single string.
            mJSONObject.put("cardnum", cardNum);
            mJSONObject.put("password", password);
            mJSONObject.put("paydesc", payDesc);
            mJSONObject.put("sessionid", SessionManager.getInstance().getSessionId());
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a synchronization request
     * @return JSON string for synchronization
     */
    public String buildSyncRequest() {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            // Only the base params plus tag "100" are sent, so the server gets just the shared
            // device and session fields.
            mJSONObject.put("tag", String.valueOf(100));
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a phone number query request
     * @param phoneNumber Phone number to query
     * @return JSON string for phone query
     */
    public String buildPhoneQueryRequest(String phoneNumber) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(101));
            mJSONObject.put("phonenumber", phoneNumber);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a user session request
     * @param userId User ID
     * @param sessionId Session ID
     * @return JSON string for user session
     */
    public String buildUserSessionRequest(String userId, String sessionId) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(3));
            mJSONObject.put("userid", userId);
            // The caller's sessionId replaces the one taken from SessionManager in the base
            // params. A null argument removes the key, because JSONObject.put with a null value
            // removes the mapping.
            mJSONObject.put("sessionid", sessionId);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a phone change request
     * @param phoneNumber New phone number
     * @param verifyCode Verification code
     * @param lastAcceptTime Last accept time
     * @return JSON string for phone change
     */
    public String buildPhoneChangeRequest(String phoneNumber, String verifyCode, String lastAcceptTime) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(9));
            mJSONObject.put("newphonenumber", phoneNumber);
            mJSONObject.put("verifycode", verifyCode);
            // No sessionid is set after the base params here, so the current SessionManager value
            // from buildBaseParams is the one sent.
            mJSONObject.put("last_accept_time", lastAcceptTime);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a query request
     * @return JSON string for query
     */
    public String buildQueryRequest() {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(103));
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a new phone request
     * @param phoneNumber New phone number
     * @return JSON string for new phone
     */
    public String buildNewPhoneRequest(String phoneNumber) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(6));
            mJSONObject.put("newphonenumber", phoneNumber);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a verification code request
     * @param verifyCode Verification code
     * @param lastAcceptTime Last accept time
     * @return JSON string for verification code
     */
    public String buildVerifyCodeRequest(String verifyCode, String lastAcceptTime) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(102));
            mJSONObject.put("verifycode", verifyCode);
            mJSONObject.put("last_accept_time", lastAcceptTime);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a phone verification request
     * @param phoneNumber Phone number
     * @param verifyCode Verification code
     * @param lastAcceptTime Last accept time
     * @return JSON string for phone verification
     */
    public String buildPhoneVerifyRequest(String phoneNumber, String verifyCode, String lastAcceptTime) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(7));
            mJSONObject.put("newphonenumber", phoneNumber);
            mJSONObject.put("verifycode", verifyCode);
            mJSONObject.put("last_accept_time", lastAcceptTime);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a feedback request
     * @param msgContent Message content
     * @return JSON string for feedback
     */
    public String buildFeedbackRequest(String msgContent) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(13));
            mJSONObject.put("msgcontent", msgContent);
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }

    /**
     * Builds a ratio request
     * @param isFixedFlag Fixed amount flag
     * @param amount Amount
     * @param ratio Ratio
     * @return JSON string for ratio
     */
    public String buildRatioRequest(String isFixedFlag, String amount, String ratio) {
        String mJSONString = null;
        try {
            JSONObject mJSONObject = buildBaseParams();
            mJSONObject.put("tag", String.valueOf(31));
            mJSONObject.put("isfixedflag", isFixedFlag);
            mJSONObject.put("amount", amount);
            mJSONObject.put("ratio", ratio);
            // Like the payment and exchange requests, this sets the key to the SessionManager
            // value again, the same one the base params already hold.
            mJSONObject.put("sessionid", SessionManager.getInstance().getSessionId());
            mJSONString = mJSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d(e.toString());
        }
        return mJSONString;
    }
}
