/*
 * Plain data holder for a user's wallet snapshot: a token, a numeric user id, balance and
 * accumulated wages kept as text, two flags, a mobile number and a list of PaymentAccount entries.
 * Each field has a getter and a setter. No method reads another field, so values can be set in any
 * order.
 */
package com.evlalor.rpo.domain.ucenter;

import java.util.ArrayList;

public class ApplyCash {

    /**
     * _token : <token>
     * user_id : 432
     * balance : 0.00
     * accumulated_wages : 0.00
     * is_auth : true
     * has_account : false
     * payment_account : []
     */

    private String _token;
    /**
     * Held as a double even though the sample value is a whole number, so a caller reading 432
     * gets 432.0.
     */
    private double user_id;
    /**
     * Balance and wages are strings, so amounts like "0.00" keep their two decimal places; callers
     * must parse them before doing any arithmetic.
     */
    private String balance;
    private String accumulated_wages;
    private boolean is_auth;
    private boolean has_account;
    private String mobile;
    private ArrayList<PaymentAccount> payment_account;

    public String get_token() {
        return _token;
    }

    public void set_token(String _token) {
        this._token = _token;
    }

    public double getUser_id() {
        return user_id;
    }

    public void setUser_id(double user_id) {
        this.user_id = user_id;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAccumulated_wages() {
        return accumulated_wages;
    }

    public void setAccumulated_wages(String accumulated_wages) {
        this.accumulated_wages = accumulated_wages;
    }

    public boolean getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(boolean is_auth) {
        this.is_auth = is_auth;
    }

    public boolean getHas_account() {
        return has_account;
    }

    public void setHas_account(boolean has_account) {
        this.has_account = has_account;
    }

    public ArrayList<PaymentAccount> getPayment_account() {
        // Never returns null: when no list was set, a fresh empty list is returned, and items
        // added to that list are not stored in this object.
        return payment_account != null ? payment_account : new ArrayList<PaymentAccount>();
    }

    public void setPayment_account(ArrayList<PaymentAccount> payment_account) {
        this.payment_account = payment_account;
    }
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
