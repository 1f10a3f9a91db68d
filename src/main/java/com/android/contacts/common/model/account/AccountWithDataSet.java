/*
 * An immutable value naming an account by name and type, plus an optional data set; it defines no
 * equals or hashCode of its own.
 */
package com.android.contacts.common.model.account;

/**
 * An account (name and type) plus the data set of the contacts it holds; the data set may be null.
 */
public class AccountWithDataSet {

    public final String name;
    public final String type;
    public final String dataSet;

    public AccountWithDataSet(String name, String type, String dataSet) {
        this.name = name;
        this.type = type;
        this.dataSet = dataSet;
    }
}
