package com.lantatix.mobilemancard.datatypes;

/**
 * An account of the user's Tara wallet: number, secret key, key expiry, balance, type, group and mobile.
 */
public class TaraWalletAccountDataItem {
    private String accountNumber;
    private String secretKey;
    private long expirationTimeTimeStamp;
    private int balance;
    private String accountTypeCode;
    private String accountTypeName;
    private String accountGroupCode;
    private String accountGroupName;
    private String mobile;

    public TaraWalletAccountDataItem(String accountNumber, String secretKey, long expirationTimeTimeStamp, int balance, String accountTypeCode, String accountTypeName, String accountGroupCode, String accountGroupName, String mobile) {
        this.accountNumber = accountNumber;
        this.secretKey = secretKey;
        this.expirationTimeTimeStamp = expirationTimeTimeStamp;
        this.balance = balance;
        this.accountTypeCode = accountTypeCode;
        this.accountTypeName = accountTypeName;
        this.accountGroupCode = accountGroupCode;
        this.accountGroupName = accountGroupName;
        this.mobile = mobile;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public long getExpirationTimeTimeStamp() {
        return expirationTimeTimeStamp;
    }

    public int getBalance() {
        return balance;
    }

    public String getAccountTypeCode() {
        return accountTypeCode;
    }

    public String getAccountTypeName() {
        return accountTypeName;
    }

    public String getAccountGroupCode() {
        return accountGroupCode;
    }

    public String getAccountGroupName() {
        return accountGroupName;
    }

    public String getMobile() {
        return mobile;
    }
}
