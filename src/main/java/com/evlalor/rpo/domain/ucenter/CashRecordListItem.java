/*
 * Carries one entry of a wallet operation history. It holds ids linking the entry to a user,
 * account, post and work record, the amount and running balance as text, a numeric record type, an
 * error-account handling status, raw create and modify times as ints, and preformatted strings for
 * display. Every field has a plain getter and setter with no checks or derivation. Because of
 * that, the *_str fields are never recomputed from their numeric counterparts, and the two can
 * disagree if only one is set.
 */
package com.evlalor.rpo.domain.ucenter;

/**
 * 用户钱包操作记录
 */
public class CashRecordListItem {

    /**
     * id : 4
     * user_id : 431
     * account_id : 1
     * post_id : 1
     * title : 测试岗位
     * amount : 0.00
     * current_balance : 18.00
     * record_type : 1
     * listing_status : 0
     * remark :
     * create_at : 1492438643
     * modify_at : 1492438671
     * work_record_id : 1
     * create_at_str : 2017. 04. 17
     * recode_type_str : 签到
     * recode_type_name : 工资记录
     */

    private int id;
    /**
     * Every int field here defaults to 0 when never set, so a 0 id cannot be told apart from a
     * missing one.
     */
    private int user_id;
    private int account_id;
    /**
     * Account_name and logo are not in the sample payload above; like every String field here,
     * they stay null unless set.
     */
    private String account_name;
    private int post_id;
    private String logo;
    private String title;
    /**
     * Amount and current_balance are text, as in the sample "0.00" and "18.00", so the two
     * decimals survive; parse them before comparing or summing.
     */
    private String amount;
    private String current_balance;
    /**
     * Numeric type code; its readable forms arrive separately in recode_type_str and
     * recode_type_name and are not mapped from this value here.
     */
    private int record_type;
    private int listing_status;/*错账处理状态：0.默认，1.待处理，2，已处理*/
    private String remark;
    /**
     * Raw numeric time such as the sample 1492438643, kept as an int; the display form lives in
     * create_at_str, which is set independently and not formatted from this field.
     */
    private int create_at;
    private int modify_at;
    private int work_record_id;
    private String create_at_str;
    /**
     * Display label and category name for record_type; in the sample these are 签到 and 工资记录, both
     * supplied from outside.
     */
    private String recode_type_str;
    private String recode_type_name;
    /**
     * Text form of listing_status, set on its own rather than derived, so it must be updated
     * together with the numeric status.
     */
    private String listing_status_str;/*写账：无,待处*/
    private int gray_status;/*是否灰掉错账提示，0显示提示，1隐藏提示*/

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrent_balance() {
        return current_balance;
    }

    public void setCurrent_balance(String current_balance) {
        this.current_balance = current_balance;
    }

    public int getRecord_type() {
        return record_type;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public int getListing_status() {
        return listing_status;
    }

    public void setListing_status(int listing_status) {
        this.listing_status = listing_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCreate_at() {
        return create_at;
    }

    public void setCreate_at(int create_at) {
        this.create_at = create_at;
    }

    public int getModify_at() {
        return modify_at;
    }

    public void setModify_at(int modify_at) {
        this.modify_at = modify_at;
    }

    public int getWork_record_id() {
        return work_record_id;
    }

    public void setWork_record_id(int work_record_id) {
        this.work_record_id = work_record_id;
    }

    public String getCreate_at_str() {
        return create_at_str;
    }

    public void setCreate_at_str(String create_at_str) {
        this.create_at_str = create_at_str;
    }

    public String getRecode_type_str() {
        return recode_type_str;
    }

    public void setRecode_type_str(String recode_type_str) {
        this.recode_type_str = recode_type_str;
    }

    public String getRecode_type_name() {
        return recode_type_name;
    }

    public void setRecode_type_name(String recode_type_name) {
        this.recode_type_name = recode_type_name;
    }

    public String getListing_status_str() {
        return listing_status_str;
    }

    public void setListing_status_str(String listing_status_str) {
        this.listing_status_str = listing_status_str;
    }

    public int getGray_status() {
        return gray_status;
    }

    public void setGray_status(int gray_status) {
        this.gray_status = gray_status;
    }

}
