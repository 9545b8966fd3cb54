package com.bridetra.platform.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

/**
 * Scans the device SMS inbox, newest first, for a recent message with a fixed shape and pulls a
 * four-character code out of it. refresh in the parent calls check, and a true result notifies
 * observers such as SmsCodeObserver, which then reads getVerifyCode. Querying this content URI
 * needs the app to hold the platform's SMS read permission.
 */
public class SmsCodeReader extends ObservableChecker {
	private int smsType;
	private long smsDate;
	private String smsBody;
	private String verifyCode;

	public SmsCodeReader(Context context) {
		super(context);
	}

	protected boolean check() {
		Uri inboxUri = Uri.parse("content://sms/inbox");
		String[] projection = { "_id", "address", "person", "body", "date",
				"type" };
		Cursor cursor = getContext().getContentResolver().query(inboxUri,
				projection, null, null, "date desc");
		if (null != cursor) {
			while (cursor.moveToNext()) {
				int smsBodyIndex = cursor.getColumnIndex("body");
				int smsDateIndex = cursor.getColumnIndex("date");
				int smsTypeIndex = cursor.getColumnIndex("type");
				smsBody = cursor.getString(smsBodyIndex);
				smsDate = cursor.getLong(smsDateIndex);
				smsType = cursor.getInt(smsTypeIndex);
				// A message matches only if its body contains the fixed marker text, is exactly 25
				// chars long and has the inbox message type.
				if (smsBody.contains("百度多酷")
						&& (smsBody.length() == 25 && smsType == Telephony.Sms.MESSAGE_TYPE_INBOX)) {
					long now = System.currentTimeMillis();
					// only messages received within the last 10 seconds count
					if (now - smsDate >= 0 && now - smsDate <= 10000) {
						// Takes the chars at indexes 7 to 10, which the fixed 25-char length keeps
						// in range; the cursor is closed before the early return.
						verifyCode = smsBody.substring(7, 11);
						cursor.close();
						return true;
					}
				}
			}
			// Reached when no message matched or the query returned rows without a match; check
			// then reports false and getVerifyCode keeps its last value.
			cursor.close();
		}
		return false;
	}

	public String getVerifyCode() {
		return verifyCode;
	}
}
