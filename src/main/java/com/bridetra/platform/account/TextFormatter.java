/*
 * Formats the current account name, nickname and balance for display. The current record comes
 * from SessionManager's current user id, and the results are cut to a fixed length with an
 * ellipsis or rounded to two decimals. Empty or missing values yield an empty string.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.session.RecordManager;
import com.bridetra.platform.session.SessionManager;
import com.bridetra.platform.user.UserInfo;
import com.bridetra.platform.util.NumberFormatter;

import java.math.BigDecimal;

public class TextFormatter {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TextFormatter instance = null;

    public static TextFormatter getInstance() {
        if (instance == null) {
            instance = new TextFormatter();
        }

        return instance;
    }

    /**
     * Returns "" for null or empty input, otherwise the name cut to a fixed length plus "…".
     */
    public String truncateName(String nickName) {
        String shortName = "";

        if (!"".equals(nickName) && (nickName != null)) {

            // If the encoded byte count differs from the char count, the name holds multi-byte
            // characters and is capped at 5 chars; otherwise it is capped at 12, so
            // "abcdefghijklmn" becomes "abcdefghijkl…".
            if (nickName.getBytes().length != nickName.length()) {
                if (nickName.length() > 5) {
                    shortName = nickName.substring(0, 5);
                    shortName += "…";
                } else {
                    shortName = nickName;
                }
            } else {
                if (nickName.length() > 12) {
                    shortName = nickName.substring(0, 12);
                    shortName += "…";
                } else {
                    shortName = nickName;
                }
            }
        }
        return shortName;
    }

    /**
     * Caps the current account name at 14 chars with no byte check; a 20-char name keeps its first
     * 14 chars plus "…".
     */
    public String getShortTitle() {
        String curAcc = getCurrentAccount();
        String shortAcc = "";

        if (!"".equals(curAcc) && (curAcc != null)) {
            if (curAcc.length() > 14) {
                shortAcc = curAcc.substring(0, 14);
                shortAcc += "…";
            } else {
                shortAcc = curAcc;
            }
        }
        return shortAcc;
    }

    /**
     * Same byte-count test as truncateName, but the single-byte limit is 10 chars, so an 11-char
     * ASCII account shows 10 chars plus "…".
     */
    public String getShortAccount() {
        String curAcc = getCurrentAccount();
        String shortAcc = "";

        if (!"".equals(curAcc) && (curAcc != null)) {

            if (curAcc.getBytes().length != curAcc.length()) {
                if (curAcc.length() > 5) {
                    shortAcc = curAcc.substring(0, 5);
                    shortAcc += "…";
                } else {
                    shortAcc = curAcc;
                }
            } else {
                if (curAcc.length() > 10) {
                    shortAcc = curAcc.substring(0, 10);
                    shortAcc += "…";
                } else {
                    shortAcc = curAcc;
                }
            }
        }
        return shortAcc;
    }

    /**
     * Looks up the record for the current user id and returns its user name, or "" when no record
     * exists; a stored null name is returned as null.
     */
    public String getCurrentAccount() {
        String currentAcc = "";
        RecordManager recordManager = SessionManager.getInstance();
        String uid = recordManager.getCurrentUserId();

        UserInfo userInfo = recordManager.getRecord(uid);

        if (userInfo != null) {
            currentAcc = userInfo.getUserName();
        }

        return currentAcc;
    }

    /**
     * Returns the record's remaining-balance string, or "" when no record exists.
     */
    public String getCurrentBalance() {
        String currentBalance = "";
        RecordManager recordManager = SessionManager.getInstance();
        String uid = recordManager.getCurrentUserId();

        UserInfo userInfo = recordManager.getRecord(uid);

        if (userInfo != null) {
            currentBalance = userInfo.getRemainKuBi();
        }

        return currentBalance;
    }

    /**
     * Rounds the balance to two places half-up, then drops the fraction when the result is whole,
     * so a result of 12.0 prints as 12.
     */
    public String getFormattedBalance() {
        String formattedBalance = "";
        String balance = getCurrentBalance();

        if (!"".equals(balance) && (balance != null)) {
            // The balance must be numeric, or Double.parseDouble throws NumberFormatException.
            double balanceValue = Double.parseDouble(balance);

            formattedBalance = String.valueOf(NumberFormatter.round(balanceValue,
                    2, BigDecimal.ROUND_HALF_UP));

            double roundedBalance = Double.parseDouble(formattedBalance);

            // drop the fraction when the rounded balance is a whole number
            if (roundedBalance == (int) roundedBalance) {
                formattedBalance = String.valueOf((int) roundedBalance);
            }

        }

        return formattedBalance;
    }
}
