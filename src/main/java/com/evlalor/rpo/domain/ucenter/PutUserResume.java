/*
 * Public mutable fields describing a user profile update; gender and at_school are int codes, and
 * the dates are plain strings.
 */
package com.evlalor.rpo.domain.ucenter;

public class PutUserResume {

    public String real_name;
    public int gender;
    public String birth_date;
    public String account;
    public String logo;
    public int at_school;
    public String school_name;
    public String major;
    public String enrol_date;
    public String certificate_num;
    public String tags;
    public String declaration;
    public String nick_name;

}
