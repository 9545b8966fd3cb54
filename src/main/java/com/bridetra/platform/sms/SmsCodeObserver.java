package com.bridetra.platform.sms;

import android.widget.Button;
import android.widget.EditText;

import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself with an Observable and keeps the latest code that a SmsCodeReader reports.
 * fillCode then puts that code into a text field and submits it.
 */
public class SmsCodeObserver implements Observer {
	private String code;

	public SmsCodeObserver(Observable observable) {
		observable.addObserver(this);
	}

	/**
	 * Returns false and changes nothing until a non-empty code has arrived; otherwise it fills the
	 * field, locks it against editing and clicks the button.
	 */
	public boolean fillCode(EditText editText, Button button) {
		boolean result = false;
		if (null != code && !"".equals(code)) {
			editText.setText(code);
			editText.setEnabled(false);
			button.performClick();
			result = true;
		}
		return result;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications from any other Observable are ignored, so code keeps its previous value.
		if (observable instanceof SmsCodeReader) {
			code = ((SmsCodeReader) observable).getVerifyCode();
		}
	}
}
