package com.evlalor.rpo.domain.ucenter;

/**
 * 用户简历
 */
public class UserResume {

    public int is_resume_complete;

    public boolean isComplete() {
        return is_resume_complete == 1;
    }
}
