/*
 * Holds a kubi balance as a string; KubiBalanceResult adds nothing to it.
 */
package com.bridetra.platform.model;

/**
 * The kubi balance.
 */
public class KubiResult extends BaseResponse {
	private String kubiBalance;

	public String getKubiBalance() {
		return kubiBalance;
	}

	public void setKubiBalance(String kubiBalance) {
		this.kubiBalance = kubiBalance;
	}
}
