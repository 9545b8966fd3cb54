package com.bridetra.platform.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * STAND-IN for the platform SDK's pause page, which is not part of this project: a dialog over
 * the game with one button that closes it.
 */
public class DkPausePage {

    public static Dialog show(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("Paused")
                .setPositiveButton("Resume", null)
                .show();
    }
}
