/*
 * Declares a single-method callback whose execute() supplies a collected value as an Object.
 */
package com.weltetia.jdma.common.utils;

// 采集一个值的任务
public interface ValueTask {
    Object execute();
}
