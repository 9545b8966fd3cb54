/*
 * Hex-encodes two characters per byte, e.g. {0x0A, (byte) 0xFF} gives "0aff"; the 0xff mask drops
 * the sign.
 */
package m.framework.util;

public class ByteUtil {

	/**
	 * 字节数组转为小写十六进制字符串
	 */
	public static String bytesToString(byte[] data) {
		StringBuilder builder = new StringBuilder(data.length * 2);
		for (byte b : data) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
