/*
 * Declares a single-method callback whose execute() returns an Object result.
 */
package com.weltetia.jdma.common.utils;

// 清除一个值的任务
public interface ResetTask {
    Object execute();
}
