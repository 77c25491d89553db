/*
 * Groups the main page's carousel images, case list, Job list, City and a token; every accessor
 * reads or replaces its field directly, with no copying or null checks.
 */
package com.evlalor.rpo.domain;

import java.util.ArrayList;

/**
 * 首页数据
 */
public class MainIndexData {

    /**
     * 轮播
     */
    private  ArrayList<FocusImg> focus_imgs;//首页滚动图片

    /**
     * 案例展示
     */
    private  ArrayList<CaseList> case_list;
    /**
     * 首页职位数组
     */
    private  ArrayList<Job> post_list;

    /**
     * 城市信息
     */
    private City cityInfo;

    /**
     * Null until set_token is called; get_token returns it unchanged.
     */
    private String _token;

    public City getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(City cityInfo) {
        this.cityInfo = cityInfo;
    }

    public String get_token() {
        return _token;
    }

    public void set_token(String _token) {
        this._token = _token;
    }

    public  ArrayList<FocusImg> getFocus_imgs() {
        return focus_imgs;
    }

    public  void setFocus_imgs( ArrayList<FocusImg> focus_imgs) {
        this.focus_imgs = focus_imgs;
    }

    public  ArrayList<CaseList> getCase_list() {
        return case_list;
    }

    public  void setCase_list( ArrayList<CaseList> case_list) {
        this.case_list = case_list;
    }

    public  ArrayList<Job> getPost_list() {
        return post_list;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getPost_list.
     */
    public  void setPost_list( ArrayList<Job> post_list) {
        this.post_list = post_list;
    }

}
