/*
 * Public mutable record for one payment account: id, name, type and account text.
 */
package com.evlalor.rpo.domain.ucenter;

public class PaymentAccount {

    public long id;
    public String name;
    public String type;
    public String account;

}
