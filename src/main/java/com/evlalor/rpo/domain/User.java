/*
 * Plain user record with id and phone as text, gender, and integer age.
 */
package com.evlalor.rpo.domain;

public class User {
    public String userId;
    public String phone;
    public String gender;
    public int age;
}
