/*
 * Computes the MD5 digest of a string's UTF-8 bytes, either as raw bytes or converted to a String
 * through ByteUtil.
 */
package m.framework.util;

import java.security.MessageDigest;

public class Md5Util {

    
    
    
    /**
     * 取内容的md5编码
     */
    public static String md5(String origin) {
    	String result = null;
    	if (origin != null) {
    		byte[] resData = md5Bytes(origin);
    		if (resData != null) {
    			result = ByteUtil.bytesToString(resData);
    		}
    	}
    	return result;
    }
    
    /**
     * 取内容的md5编码二进制
     */
    public static byte[] md5Bytes(String origin) {
    	byte[] result = null;
		if (origin != null) {
			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.update(origin.getBytes("utf-8"));
				result = messageDigest.digest();
			} catch (Exception e) {
				// Any failure is only printed, so callers get null, the same as for null input.
				e.printStackTrace();
			}
		}
    	return result;
    }
    
    
}
