package com.evlalor.framework.net;

/**
 * 描    述 ：封装错误信息
 */
public class KCError {
}
