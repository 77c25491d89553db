package com.evlalor.rpo.domain;

/**
 * 首页案例展示
 */
public class CaseList extends BaseModel {
}
