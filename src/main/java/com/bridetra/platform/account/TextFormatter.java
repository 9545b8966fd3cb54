package com.bridetra.platform.account;

import com.bridetra.platform.session.RecordManager;
import com.bridetra.platform.session.SessionManager;
import com.bridetra.platform.user.UserInfo;
import com.bridetra.platform.util.NumberFormatter;

public class TextFormatter {

    private static TextFormatter instance = null;

    public static TextFormatter getInstance() {
        if (instance == null) {
            instance = new TextFormatter();
        }

        return instance;
    }

    public String truncateName(String nickName) {
        String shortName = "";

        if (!"".equals(nickName) && (nickName != null)) {

            if (nickName.getBytes().length != nickName.length()) {
                if (nickName.length() > 5) {
                    shortName = nickName.substring(0, 5);
                    shortName += "…";
                } else if (nickName.length() <= 5) {
                    shortName = nickName;
                }
            } else {
                if (nickName.length() > 12) {
                    shortName = nickName.substring(0, 12);
                    shortName += "…";
                } else if (nickName.length() <= 12) {
                    shortName = nickName;
                }
            }
        }
        return shortName;
    }

    public String getShortTitle() {
        String curAcc = getCurrentAccount();
        String shortAcc = "";

        if (!"".equals(curAcc) && (curAcc != null)) {
            if (curAcc.length() > 14) {
                shortAcc = curAcc.substring(0, 14);
                shortAcc += "…";
            } else if (curAcc.length() <= 14) {
                shortAcc = curAcc;
            }
        }
        return shortAcc;
    }

    public String getShortAccount() {
        String curAcc = getCurrentAccount();
        String shortAcc = "";

        if (!"".equals(curAcc) && (curAcc != null)) {

            if (curAcc.getBytes().length != curAcc.length()) {
                if (curAcc.length() > 5) {
                    shortAcc = curAcc.substring(0, 5);
                    shortAcc += "…";
                } else if (curAcc.length() <= 5) {
                    shortAcc = curAcc;
                }
            } else {
                if (curAcc.length() > 10) {
                    shortAcc = curAcc.substring(0, 10);
                    shortAcc += "…";
                } else if (curAcc.length() <= 10) {
                    shortAcc = curAcc;
                }
            }
        }
        return shortAcc;
    }

    public String getCurrentAccount() {
        String currentAcc = "";
        RecordManager sManager = SessionManager.getInstance();
        String uid = sManager.getCurrentUserId();

        UserInfo userInfo = sManager.getRecord(uid);

        if (userInfo != null) {
            currentAcc = userInfo.getUserName();
        }

        return currentAcc;
    }

    public String getCurrentBalance() {
        String currentBalance = "";
        RecordManager sManager = SessionManager.getInstance();
        String uid = sManager.getCurrentUserId();

        UserInfo userInfo = sManager.getRecord(uid);

        if (userInfo != null) {
            currentBalance = userInfo.getRemainKuBi();
        }

        return currentBalance;
    }

    public String getFormattedBalance() {
        String formattedBalance = "";
        String balance = getCurrentBalance();

        if (!"".equals(balance) && (balance != null)) {
            double d_balance = Double.parseDouble(balance);

            formattedBalance = new StringBuilder(String.valueOf(NumberFormatter.round(d_balance,
                    2, 4))).toString();

            double d_Fbalance = Double.valueOf(formattedBalance);

            // drop the fraction when the rounded balance is a whole number
            if (d_Fbalance == (int) (Double.parseDouble(formattedBalance))) {
                formattedBalance = new StringBuilder(String.valueOf((int) (Double
                        .parseDouble(formattedBalance)))).toString();
            }

        }

        return formattedBalance;
    }
}
