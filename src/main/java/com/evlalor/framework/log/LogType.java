/*
 * Kinds of log LogMgr can hold; BehaviorLog is the only one.
 */
package com.evlalor.framework.log;

public enum LogType {

    BehaviorLog// 行为收集器
}
