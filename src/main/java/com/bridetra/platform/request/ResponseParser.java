/*
 * Turns JSON response text from the server into typed BaseResponse subclasses, with one public
 * method per kind of call. Every method builds a JSONObject from the string, reads the integer
 * "errorcode" and copies it onto the result; all but parseAppVersion also require "errormsg" and
 * copy it too. Success fields are read only when the code is 0, so an error reply needs nothing
 * beyond those keys. Many values are stored through setters whose names differ from the JSON key,
 * so callers must read each field back through the getter matching the setter used here. The
 * parser's only fields are final strings, so one instance can serve any number of calls.
 */
package com.bridetra.platform.request;

import com.bridetra.platform.entry.DkNewAppVersionInfo;
import com.bridetra.platform.model.ActivateResult;
import com.bridetra.platform.model.BaseResponse;
import com.bridetra.platform.model.ChangeBindPhoneResult;
import com.bridetra.platform.model.CheckVerifyCodeResult;
import com.bridetra.platform.model.DetailInfo;
import com.bridetra.platform.model.FetchVerifyCodeResult;
import com.bridetra.platform.model.ExtendTimeResult;
import com.bridetra.platform.model.KubiBalanceResult;
import com.bridetra.platform.model.KubiFlagResult;
import com.bridetra.platform.model.KubiInfo;
import com.bridetra.platform.model.KubiResult;
import com.bridetra.platform.model.LoginResult;
import com.bridetra.platform.model.ModifyPasswordResult;
import com.bridetra.platform.model.OrderDetail;
import com.bridetra.platform.model.OrderIdResult;
import com.bridetra.platform.model.OrderInfo;
import com.bridetra.platform.model.OrderSummary;
import com.bridetra.platform.model.PayChannelInfo;
import com.bridetra.platform.model.AutoLoginResult;
import com.bridetra.platform.model.PaymentUrlInfo;
import com.bridetra.platform.model.BindPhoneResult;
import com.bridetra.platform.model.PreChangeBindPhoneResult;
import com.bridetra.platform.model.ProductInfo;
import com.bridetra.platform.model.StatusInfo;
import com.bridetra.platform.model.TradeResult;
import com.bridetra.platform.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回多数使用通用结构,直接从BaseResponse继承后添加数据.
 */
public final class ResponseParser {
	
	/**
	 * Key read with getInt by every method before anything else, so a missing or non-numeric value
	 * throws JSONException and no result is returned.
	 */
	private final String ERRORCODE = "errorcode";
	/**
	 * Read with getString by every method except parseAppVersion, and required even when errorcode
	 * is 0; a reply without it throws JSONException.
	 */
	private final String ERRORMSG = "errormsg";
	/**
	 * Read only inside the errorcode == 0 branch, and never by parseCodeOnly, parseAppVersion,
	 * parseBaseResult, parseOrderId, parseKubi, parseChargeHistory or parseCurrentKubi.
	 */
	private final String ACCEPTTIME = "accept_time";
	
	/**
	 * On errorcode 0, accept_time, userid and sessionid are all required; if any is missing,
	 * JSONException propagates and the partly filled LoginResult is dropped. A nonzero code such
	 * as 1001 returns a result holding only code and message.
	 */
	public BaseResponse parseLogin(String jsonData) throws JSONException {
        LoginResult baseRes = new LoginResult();
		
    	JSONObject reader = new JSONObject(jsonData);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            String accountId = reader.getString("userid");
            String sessionId = reader.getString("sessionid");
            baseRes.setAcceptTime(acceptTime);
            baseRes.setUserId(accountId);
            baseRes.setSessionId(sessionId);
        }
        return baseRes;
	}
	
	/**
	 * On success the integer registtype is stored with setAmount, sessionid with setOrderId and
	 * userid with setChannel, while the optional currentkubinum goes to setTradeNo.
	 */
	public BaseResponse parseRegisterSession(String response) throws JSONException {
		TradeResult baseRes = new TradeResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            int  registtype = reader.getInt("registtype");
            String sessionid = reader.getString("sessionid");
            String userid = reader.getString("userid");
            // isNull is true both for a missing key and for an explicit JSON null. In either case
            // setTradeNo is not called, and the result keeps whatever default it has.
            if (!reader.isNull("currentkubinum")) {
				String currentkubinum = reader.getString("currentkubinum");
				baseRes.setTradeNo(currentkubinum);
			}
            baseRes.setAcceptTime(acceptTime);
            baseRes.setAmount(registtype);
            baseRes.setOrderId(sessionid);
            baseRes.setChannel(userid);
        }
		return baseRes;
	}
	
	/**
	 * On success ten keys are required (accept_time, userid, username, registtype, sessionid,
	 * verifyiconurl, bdvcodestring, bdbdstoken, bdtime, phonenumber); only currentkubinum may be
	 * absent or null.
	 */
	public BaseResponse parseAccountInfo(String response) throws JSONException {
		DetailInfo baseRes = new DetailInfo();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
        	String userid = reader.getString("userid");
        	String username = reader.getString("username");
            int registtype = reader.getInt("registtype");
            String  sessionid = reader.getString("sessionid");
            String  verifyiconurl = reader.getString("verifyiconurl");
            String  bdvcodestring = reader.getString("bdvcodestring");
            String  bdbdstoken = reader.getString("bdbdstoken");
            String  bdtime = reader.getString("bdtime");
            String  phoneNumber = reader.getString("phonenumber");
            
            // Same optional handling as in parseRegisterSession; when currentkubinum is absent or
            // null, ExtraE keeps its default instead of the call failing.
            if (!reader.isNull("currentkubinum")) {
				String  currentkubinum = reader.getString("currentkubinum");
				baseRes.setExtraE(currentkubinum);
			}
            
            // Mapping used by callers: userid to AppId, username to AppName, registtype to
            // SdkVersion, sessionid to ChannelCode, verifyiconurl to DeviceId, bdvcodestring to
            // PackageName, bdbdstoken to ExtraA, bdtime to ExtraB, phonenumber to ExtraD.
            baseRes.setAcceptTime(acceptTime);
            baseRes.setAppId(userid);
            baseRes.setAppName(username);
            baseRes.setSdkVersion(registtype);
            baseRes.setChannelCode(sessionid);
            baseRes.setDeviceId(verifyiconurl);
            baseRes.setPackageName(bdvcodestring);
            baseRes.setExtraA(bdbdstoken);
            baseRes.setExtraB(bdtime);
            baseRes.setExtraD(phoneNumber);
        }
		return baseRes;
	}	

	/**
	 * On success the integer flag is stored with setStatus and phonenumber with setMessage; both
	 * keys are required.
	 */
	public BaseResponse parsePhoneFlag(String response) throws JSONException {
		StatusInfo baseRes = new StatusInfo();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            int flag = reader.getInt("flag");
            String phonenumber = reader.getString("phonenumber"); 
            baseRes.setAcceptTime(acceptTime);
            baseRes.setStatus(flag);
            baseRes.setMessage(phonenumber);
        }
		return baseRes;
	}
	
	/**
	 * On success only accept_time is read; any other keys in the reply are ignored.
	 */
	public BaseResponse parseExtendTime(String response) throws JSONException {
		ExtendTimeResult baseRes = new ExtendTimeResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
        	baseRes.setAcceptTime(acceptTime);
        }
		return baseRes;
	}
	
	/**
	 * On success the integer flag and the string kubi are both required, alongside accept_time.
	 */
	public BaseResponse parseKubiFlag(String response) throws JSONException {
		KubiFlagResult baseRes = new KubiFlagResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            int flag = reader.getInt("flag");
            String kubi = reader.getString("kubi");
            baseRes.setAcceptTime(acceptTime);
            baseRes.setFlag(flag);
            baseRes.setKubi(kubi);
        }
		return baseRes;
	}
	
	/**
	 * Reads the same required userid and sessionid as parseLogin, plus two optional keys,
	 * currentkubinum and phonenumber, each skipped on its own when absent or null.
	 */
	public BaseResponse parseSessionKubi(String response) throws JSONException {
		AutoLoginResult baseRes = new AutoLoginResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
        	String userId = reader.getString("userid");
            String sessionId = reader.getString("sessionid");
            if (!reader.isNull("currentkubinum")) {
				String currentkubinum = reader.getString("currentkubinum");
				baseRes.setCurrentKubi(currentkubinum);
			}
            if (!reader.isNull("phonenumber")) {
				String phonenumber = reader.getString("phonenumber");
				baseRes.setPhoneNumber(phonenumber);
			}
            baseRes.setAcceptTime(acceptTime);
            baseRes.setUserId(userId);
            baseRes.setSessionId(sessionId);
        }
		return baseRes;
	}
	
	/**
	 * Same shape as parseExtendTime, reading only accept_time on success, but returns a
	 * ModifyPasswordResult.
	 */
	public BaseResponse parseTime(String response) throws JSONException {
		ModifyPasswordResult baseRes = new ModifyPasswordResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
        	baseRes.setAcceptTime(acceptTime);
        }
		return baseRes;
	}
	
	/**
	 * On success verifycode and phonenumber are required; parsePhoneBindVerify and parsePhoneBind
	 * read the same three keys and differ only in the result type they return.
	 */
	public BaseResponse parseSmsVerify(String response) throws JSONException {
		FetchVerifyCodeResult baseRes = new FetchVerifyCodeResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            String verifycode = reader.getString("verifycode");
            String phonenumber = reader.getString("phonenumber");
            baseRes.setAcceptTime(acceptTime);
            baseRes.setVerifyCode(verifycode);
            baseRes.setPhoneNumber(phonenumber);
        }
		return baseRes;
	}
	
	/**
	 * Identical to parseBaseResult, except that it returns a CheckVerifyCodeResult so callers get that
	 * type.
	 */
	public BaseResponse parseCodeOnly(String response) throws JSONException {
		CheckVerifyCodeResult baseRes = new CheckVerifyCodeResult();
        JSONObject reader = new JSONObject(response);
        // No accept_time or other success key is read, even when errorcode is 0.
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
		return baseRes;
	}
	
	/**
	 * Same keys and setters as parseSmsVerify, returned as a PreChangeBindPhoneResult.
	 */
	public BaseResponse parsePhoneBindVerify(String response) throws JSONException {
		PreChangeBindPhoneResult baseRes = new PreChangeBindPhoneResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            String verifycode = reader.getString("verifycode");
            String phonenumber = reader.getString("phonenumber");
            baseRes.setAcceptTime(acceptTime);
            baseRes.setVerifyCode(verifycode);
            baseRes.setPhoneNumber(phonenumber);
        }
		return baseRes;
	}
	
	/**
	 * Reads only accept_time on success, like parseExtendTime, returned as an ActivateResult.
	 */
	public BaseResponse parseActivate(String response) throws JSONException {
		ActivateResult baseRes = new ActivateResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            baseRes.setAcceptTime(acceptTime);
        }
		return baseRes;
	}
	
	/**
	 * Same keys and setters as parseSmsVerify, returned as a BindPhoneResult.
	 */
	public BaseResponse parsePhoneBind(String response) throws JSONException {
		BindPhoneResult baseRes = new BindPhoneResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            String verifycode = reader.getString("verifycode");
            String phonenumber = reader.getString("phonenumber");
            baseRes.setAcceptTime(acceptTime);
            baseRes.setVerifyCode(verifycode);
            baseRes.setPhoneNumber(phonenumber);
        }
		return baseRes;
	}
	
	/**
	 * Reads only accept_time on success, returned as a ChangeBindPhoneResult.
	 */
	public BaseResponse parseUnbindTime(String response) throws JSONException {
		ChangeBindPhoneResult baseRes = new ChangeBindPhoneResult();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
        	baseRes.setAcceptTime(acceptTime);
        }
		
		return baseRes;
	} 
	
	/**
	 * Reads the integer under "registertype", not the "registtype" key used by
	 * parseRegisterSession, parseAccountInfo and parseUserInfo, and stores it with setAmount; the
	 * other eight success keys besides currentkubinum are required.
	 */
	public BaseResponse parseRegister(String response) throws JSONException {
		OrderInfo baseRes = new OrderInfo();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
        	
        	String  sessionid = reader.getString("sessionid");
        	String  verifyiconurl = reader.getString("verifyiconurl");
        	String  bdvcodestring = reader.getString("bdvcodestring");
        	String  bdbdstoken = reader.getString("bdbdstoken");
        	String  bdtime = reader.getString("bdtime");
            int registtype = reader.getInt("registertype");
            String phonenumber = reader.getString("phonenumber");
            String userid = reader.getString("userid");
            String username = reader.getString("username");
            // An absent or null currentkubinum leaves NotifyUrl unset; when present it is stored
            // there.
            if (!reader.isNull("currentkubinum")) {
				String  currentkubinum = reader.getString("currentkubinum");
				baseRes.setNotifyUrl(currentkubinum);
			}
            
            // Mapping used by callers: sessionid to OrderId, verifyiconurl to ProductName,
            // bdvcodestring to ProductDesc, bdbdstoken to PayMethod, bdtime to Channel,
            // phonenumber to Extra1, userid to Extra2, username to TradeNo.
            baseRes.setAcceptTime(acceptTime);
        	baseRes.setOrderId(sessionid);
        	baseRes.setProductName(verifyiconurl);
        	baseRes.setProductDesc(bdvcodestring);
        	baseRes.setPayMethod(bdbdstoken);
        	baseRes.setChannel(bdtime);
            baseRes.setAmount(registtype);
            baseRes.setExtra1(phonenumber);
            baseRes.setExtra2(userid);
            baseRes.setTradeNo(username);
        }
		
		return baseRes;
	}
	
	/**
	 * Only errorcode is read outside the success branch, so no errormsg is needed and the error
	 * string keeps its default. On code 0, updatetype, apkurl, apkversion, apksize and description
	 * are all required, and no accept_time is read.
	 */
	public BaseResponse parseAppVersion(String response) throws JSONException {
		JSONObject reader = new JSONObject(response);
		DkNewAppVersionInfo baseRes = new DkNewAppVersionInfo();
        int errorcode = reader.getInt(ERRORCODE);
        baseRes.setErrorCode(errorcode);
        if (errorcode == 0) {
        	int updatetype = reader.getInt("updatetype");
        	String apkurl = reader.getString("apkurl");
        	String apkversion = reader.getString("apkversion");
            String apksize = reader.getString("apksize");
            String description = reader.getString("description");
        	baseRes.setType(updatetype);
            baseRes.setApk_url(apkurl);
            baseRes.setApk_version(apkversion);
            baseRes.setApk_size(apksize);
            baseRes.setDescription(description);
        }
		return baseRes;
	}
	
	/**
	 * On success logintype is stored with setCount and registertype with setQuantity; sessionid,
	 * userid, username and phonenumber go to OrderId, ProductName, TotalPrice and UnitPrice.
	 */
	public BaseResponse parseLoginType(String response) throws JSONException {
		OrderSummary baseRes = new OrderSummary();
        JSONObject reader = new JSONObject(response);
        int errorcode = reader.getInt(ERRORCODE);
        String errormsg = reader.getString(ERRORMSG);
        baseRes.setErrorString(errormsg);
        baseRes.setErrorCode(errorcode);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            String sessionid = reader.getString("sessionid");
            String userid = reader.getString("userid");
            String phonenumber = reader.getString("phonenumber");
            String username = reader.getString("username");
            int registertype = reader.getInt("registertype");
            int logintype = reader.getInt("logintype");
            // Optional as elsewhere; when present, currentkubinum is stored as the Status string.
            if (!reader.isNull("currentkubinum")) {
            	String currentkubinum = reader.getString("currentkubinum");
            	baseRes.setStatus(currentkubinum);
			}
            baseRes.setOrderId(sessionid);
            baseRes.setProductName(userid);
            baseRes.setTotalPrice(username);
            baseRes.setUnitPrice(phonenumber);
            baseRes.setCount(logintype);
            baseRes.setQuantity(registertype);
            baseRes.setAcceptTime(acceptTime);
        }
		
		return baseRes;
	}
	
	/**
	 * Builds an anonymous empty subclass of BaseResponse that carries only code and message; any
	 * success payload in the reply is ignored.
	 */
	public BaseResponse parseBaseResult(String response)
			throws JSONException {
		BaseResponse baseRes = new BaseResponse() {
		};
		JSONObject reader = new JSONObject(response);
		int errorcode = reader.getInt(ERRORCODE);
        String errormsg =  reader.getString(ERRORMSG);
		baseRes.setErrorCode(errorcode);
		baseRes.setErrorString(errormsg);
		return baseRes;
	} 
	
	/**支付时的充值接口*/
	public BaseResponse parsePayInfo(String response)
			throws JSONException {
		// On success the balance, ratio, coin name, needed amount, last method and notice strings
		// are copied one to one, then the paymethod array is turned into PayChannelInfo entries.
		KubiInfo baseRes = new KubiInfo();
		// The list is attached only on success; for a nonzero errorcode setPayMethods is never
		// called, even with this empty list.
		ArrayList<PayChannelInfo>  channels = new ArrayList<PayChannelInfo>();
		JSONObject reader = new JSONObject(response);
		
		int errorcode = reader.getInt(ERRORCODE);
        String errormsg =  reader.getString(ERRORMSG);
        
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            // Here currentkubinum is required, unlike the optional handling in the session and
            // login parsers.
            String currentkubi =  reader.getString("currentkubinum");
            String exchangeratio = reader.getString("exchangeratio");
            String gamebiname = reader.getString("gamebiname");
            String needmoney = reader.getString("needmoney");
            String lastpaymethod = reader.getString("lastpaymethod");
            String noticeinfo = reader.getString("noticeinfo");
            baseRes.setAcceptTime(acceptTime);
            baseRes.setKubiBalance(currentkubi);
            baseRes.setExchangeRatio(exchangeratio);
            baseRes.setGameBiName(gamebiname);
            baseRes.setNeedMoney(needmoney);
            baseRes.setLastPayMethod(lastpaymethod);
            baseRes.setNoticeInfo(noticeinfo);
            // paymethod is required, and get throws JSONException when it is absent. If the value
            // is not an array, a JSON null included, the cast throws ClassCastException instead.
            // An empty array yields an empty channel list.
            JSONArray jsonArray = (JSONArray) reader.get("paymethod");
            for (int i = 0; i < jsonArray.length(); i++) {
				// Each element must be a JSON object with a specifictype string; a missing
				// specifictype aborts the whole parse.
				JSONObject  payMethod = (JSONObject) jsonArray.get(i);
				PayChannelInfo channelInfo = new PayChannelInfo();
                String specifictype = payMethod.getString("specifictype");
                // "inputlen" is optional per channel. When absent or null, setChannels is
                // never called for that channel.
                if (!payMethod.isNull("inputlen")) {
                	 // Values are collected in array order, so index j of the stored list matches
                	 // index j of the server's inputlen array.
                	 ArrayList<String> inputLengths = new ArrayList<String>();
                	 JSONArray inputLenArray = (JSONArray) payMethod.get("inputlen");
                     for (int j = 0; j < inputLenArray.length(); j++) {
                       inputLengths.add(inputLenArray.getString(j));					
      				}
                     channelInfo.setChannels(inputLengths);
				}
       
                // The key is spelled "avaliableamount" in the reply; as with inputlen, an absent
                // or null value leaves the denominations unset for that channel only.
                if (!payMethod.isNull("avaliableamount")) {
                    ArrayList<String> amounts = new ArrayList<String>();
                    JSONArray amountArray = (JSONArray) payMethod.get("avaliableamount");
                    
                    for (int j = 0; j < amountArray.length(); j++) {
                      amounts.add(amountArray.getString(j));					
     				}
                    channelInfo.setDenominations(amounts);
				}
                
                // Channels are appended in the order of the paymethod array, so the list handed to
                // setPayMethods keeps the server's order.
                channelInfo.setChannelName(specifictype);
                channels.add(channelInfo);
			}
            baseRes.setPayMethods(channels);
            
        }
		return baseRes;
	}
	
   public BaseResponse parseUserInfo(String response)
			throws JSONException {
		// On success all eight keys are required, currentkubinum and loginstate included;
		// registtype is an int stored with setQuantity, and the strings go to ProductName,
		// ProductId, UnitPrice, Status, TotalPrice and Message.
		OrderDetail baseRes = new OrderDetail();
		JSONObject reader = new JSONObject(response);
		int errorcode = reader.getInt(ERRORCODE);
        String errormsg =  reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String acceptTime = reader.getString(ACCEPTTIME);
            String userid =  reader.getString("userid");
            String phonenumber = reader.getString("phonenumber");
            int registtype = reader.getInt("registtype");
            String sessionid = reader.getString("sessionid");
            String username = reader.getString("username");
            String currentkubinum = reader.getString("currentkubinum");
            String loginstate = reader.getString("loginstate");
            baseRes.setAcceptTime(acceptTime);
            baseRes.setProductName(userid);
            baseRes.setProductId(phonenumber);
            baseRes.setQuantity(registtype);
            baseRes.setUnitPrice(sessionid);
            baseRes.setStatus(currentkubinum);
            baseRes.setTotalPrice(username);
            baseRes.setMessage(loginstate);
        }
		return baseRes;
	}
   //获取duokuorderid
   public BaseResponse parseOrderId(String response)
			throws JSONException {
		// On success only duokuorderid is read, stored with setOrderId; no accept_time is
		// required.
		OrderIdResult baseRes = new OrderIdResult();
		JSONObject reader = new JSONObject(response);
		int errorcode = reader.getInt(ERRORCODE);
        String errormsg =  reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
            String duokuorderid =  reader.getString("duokuorderid");
            baseRes.setOrderId(duokuorderid);
        }
		return baseRes;
	} 
   
   public BaseResponse parseKubi(String response)
			throws JSONException {
		// Same logic as parseCurrentKubi: on success the required currentkubinum becomes the
		// balance, and only the result type differs.
		KubiResult baseRes = new KubiResult();
		JSONObject reader = new JSONObject(response);
		int errorcode = reader.getInt(ERRORCODE);
        String errormsg =  reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String  kubibalance = reader.getString("currentkubinum");
            baseRes.setKubiBalance(kubibalance);
        }
		return baseRes;
	}
   //获取充值记录
   public BaseResponse parseChargeHistory(String response)
			throws JSONException {
		
		// On success kubibalance is stored with setPaymentUrl and gamebiname with setOrderId; both
		// are required.
		PaymentUrlInfo baseRes = new PaymentUrlInfo();
		ArrayList<ProductInfo> infos = new ArrayList<ProductInfo>();
		JSONObject reader = new JSONObject(response);
		int errorcode = reader.getInt(ERRORCODE);
        String errormsg =  reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String  kubibalance = reader.getString("kubibalance");
            String  gamebiname = reader.getString("gamebiname");
            baseRes.setPaymentUrl(kubibalance);
            baseRes.setOrderId(gamebiname);
            // get throws JSONException when chargehistory is absent. An explicit JSON null comes
            // back as JSONObject.NULL, whose toString is "null", so the check skips the loop and
            // the list stays empty.
            Object chargehistory =  reader.get("chargehistory");
            if (chargehistory !=null && !"null".equals(chargehistory.toString())) {
            	JSONArray jsonArray = (JSONArray) chargehistory;
                for (int i = 0; i < jsonArray.length(); i++) {
                	// Each record must be an object holding all six keys; one missing key throws
                	// and discards the whole parse, not just that record.
                	JSONObject charge =(JSONObject) jsonArray.get(i);
                	ProductInfo productInfo = new ProductInfo();
                    String  date = charge.getString("date");
                    String  time = charge.getString("time");
                    String  specifictype = charge.getString("specifictype");
                    String  amount  = charge.getString("amount");
                    String  cporderid = charge.getString("cporderid");
                    String  state = charge.getString("state");
                    // Mapping used by callers: date to ProductId, time to ProductName,
                    // specifictype to Price, amount to Currency, cporderid to Remark, state to
                    // Description.
                    productInfo.setProductId(date);
                    productInfo.setProductName(time);
                    productInfo.setPrice(specifictype);
                    productInfo.setCurrency(amount);
                    productInfo.setRemark(cporderid);
                    productInfo.setDescription(state);
                    infos.add(productInfo);
				}
			}
  
            // Always runs on success, so callers get an empty list, never an unset one, when the
            // history is null or an empty array.
            baseRes.setChannels(infos);
        }
		
		return baseRes;
	}
   
   public BaseResponse parseCurrentKubi(String response) throws JSONException {
		KubiBalanceResult baseRes = new KubiBalanceResult();
		JSONObject reader = new JSONObject(response);
		int errorcode = reader.getInt(ERRORCODE);
        String errormsg =  reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
        	String  kubibalance = reader.getString("currentkubinum");
            baseRes.setKubiBalance(kubibalance);
        }
		return baseRes;
	}
     
     public BaseResponse parseSmsChannel(String response)
			throws JSONException {
		// On success accept_time, smsmsgformat and smschannelnum are required; smsmsgformat is
		// stored with setEmail.
		UserInfo baseRes = new UserInfo();
		JSONObject reader = new JSONObject(response);
		int errorcode = reader.getInt(ERRORCODE);
        String errormsg =  reader.getString(ERRORMSG);
        baseRes.setErrorCode(errorcode);
        baseRes.setErrorString(errormsg);
        if (errorcode == 0) {
            String  accepttime = reader.getString(ACCEPTTIME);
            String  smsmsgformat = reader.getString("smsmsgformat");
            // smschannelnum is itself a JSON string with channels "1".."4" and a strategy
            String  smschannelnum = reader.getString("smschannelnum");
            // The nested text is parsed a second time; if it is not valid JSON, or lacks any of
            // "1" to "4" or "strategy", JSONException propagates. The values go to UserId, Token,
            // UserName, Avatar and Phone in that order.
            JSONObject jsonObject = new JSONObject(smschannelnum);
            baseRes.setUserId(jsonObject.getString("1"));
            baseRes.setToken(jsonObject.getString("2"));
            baseRes.setUserName(jsonObject.getString("3"));
            baseRes.setAvatar(jsonObject.getString("4"));
            baseRes.setPhone(jsonObject.getString("strategy"));
            baseRes.setAcceptTime(accepttime);
            baseRes.setEmail(smsmsgformat);
        }
		return baseRes;
	} 
}
