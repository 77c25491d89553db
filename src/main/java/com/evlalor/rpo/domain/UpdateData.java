/*
 * Upgrade notice with a type, target version, text and link. NOT_UPGRADE (-1) sits beside the type
 * values listed in the field comment.
 */
package com.evlalor.rpo.domain;

/**
 * APP 升级服务
 */
public class UpdateData {
    public final static int NOT_UPGRADE = -1;
    public final static int NORMAL_UPGRADE = 1;
    public final static int UPGRADE_AFTER_7_DAYS = 2;
    public final static int MANDATORY_UPGRADE = 99;

    public int type; // 1:普通升级 2 : 7天后升级 99:强制升级
    public String to_version;
    public String upgrade_text;
    public String link;
}
