/*
 * Keeps success and the balance as strings, so the balance needs parsing before any arithmetic.
 */
package com.zenravio.palmtutors.bean;

/**
 * Reply of balance_get / balance_add / balance_subtract.
 */
public class Balance_getBean {
    String success;
    String balance;

    public String getSuccess() {
        return success;
    }

    public String getBalance() {
        return balance;
    }
}
