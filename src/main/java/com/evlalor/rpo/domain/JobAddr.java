package com.evlalor.rpo.domain;

/**
 * 职位工作地址
 */
public class JobAddr extends BaseModel {
}
