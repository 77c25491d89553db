/*
 * Five int score components with getters and setters and no derived total. Each defaults to 0 when
 * unset, so a zero cannot be told from a missing value. UserScore holds one of these next to a
 * rate.
 */
package com.evlalor.rpo.domain.ucenter;

/**
 *  用户基础积分
 */
public class UserBaseScore {

    private int resume;
    private int signin;
    private int share;
    private int posts;
    private int register;

    public int getResume() {
        return resume;
    }

    public int getSignin() {
        return signin;
    }

    public int getShare() {
        return share;
    }

    public int getPosts() {
        return posts;
    }

    public int getRegister() {
        return register;
    }

    public void setResume(int resume) {
        this.resume = resume;
    }

    public void setSignin(int signin) {
        this.signin = signin;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public void setRegister(int register) {
        this.register = register;
    }

}
