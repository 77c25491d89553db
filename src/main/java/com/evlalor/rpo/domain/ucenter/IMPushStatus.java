/*
 * Exposes code and message strings through getters only; nothing here sets them.
 */
package com.evlalor.rpo.domain.ucenter;

public class IMPushStatus {

    /**
     * code : 2001
     * mes : 开启
     */

    String code;
    String mes;

    public String getCode() {
        return code;
    }

    public String getMes() {
        return mes;
    }
}
