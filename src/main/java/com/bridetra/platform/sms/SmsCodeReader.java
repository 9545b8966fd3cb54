package com.bridetra.platform.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SmsCodeReader extends ObservableChecker {
	private int smsType;
	private long smsDate;
	private String smsBody;
	private String verifyCode;

	public SmsCodeReader(Context context) {
		super(context);
	}

	protected boolean check() {
		Uri smsNum = Uri.parse("content://sms/inbox");
		String[] projection = { "_id", "address", "person", "body", "date",
				"type" };
		Cursor csr = getContext().getContentResolver().query(smsNum,
				projection, null, null, "date desc");
		if (null != csr) {
			while (csr.moveToNext()) {
				int smsBodyIndex = csr.getColumnIndex("body");
				int smsDateIndex = csr.getColumnIndex("date");
				int smsTypeIndex = csr.getColumnIndex("type");
				smsBody = csr.getString(smsBodyIndex);
				smsDate = csr.getLong(smsDateIndex);
				smsType = csr.getInt(smsTypeIndex);
				if (smsBody.contains("百度多酷")
						&& (smsBody.length() == 25 && smsType == 1)) {
					long now = System.currentTimeMillis();
					// only messages received within the last 10 seconds count
					if (now - smsDate >= 0 && now - smsDate <= 10000) {
						verifyCode = smsBody.substring(7, 11);
						csr.close();
						return true;
					}
				}
			}
			csr.close();
		}
		return false;
	}

	public String getVerifyCode() {
		return verifyCode;
	}
}
