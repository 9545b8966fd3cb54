package com.bridetra.platform.sms;

import android.content.Context;

import java.util.Observable;

/**
 * Runs a subclass check on each refresh and notifies observers only when the check returns true.
 */
public abstract class ObservableChecker extends Observable {
	private Context context;

	public ObservableChecker(Context context) {
		this.context = context;
	}

	private void notifyChanged() {
		// Observable.notifyObservers does nothing unless the changed flag is set first, so this
		// call must come before it.
		this.setChanged();
		this.notifyObservers();
	}

	public Context getContext() {
		return this.context;
	}

	public void refresh() {
		if (check()) {
			notifyChanged();
		}
	}

	protected abstract boolean check();
}
