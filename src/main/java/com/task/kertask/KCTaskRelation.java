/*
 * How a task joins a KCTaskShip expression.
 */
package com.task.kertask;

/**
 * 任务表达式关系
 */
public enum KCTaskRelation {
    AND,
    OR,
    UNKNOWN,
}
