package com.bridetra.platform.model;

/**
 * The current kubi balance.
 */
public class KubiBalanceResult extends KubiResult {
}
