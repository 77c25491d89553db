/*
 * Pairs a UserBaseScore, which has no setter, with a boxed Float rate that may be null; unboxing a
 * null rate throws.
 */
package com.evlalor.rpo.domain.ucenter;

public class UserScore {

    private UserBaseScore base_score;
    private Float rate;

    public UserBaseScore getBase_score() {
        return base_score;
    }

    public Float getRate() {
        return rate;
    }

    public void setRate(Float rate) {
        this.rate = rate;
    }
}
