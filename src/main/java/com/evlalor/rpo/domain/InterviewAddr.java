package com.evlalor.rpo.domain;

/**
 * 职位面试地址
 */
public class InterviewAddr extends BaseModel {
}
