/*
 * executeTask receives the arguments passed to MyAsyncTaskGen.execute as one array.
 */
package com.valnotra.lxclouddict.util;

/**
 * MyAsyncTaskGen的任务：executeTask在后台线程执行，handleResult在主线程处理结果
 */
public interface MyAsyncTaskHandlerGen<P, R> {

    R executeTask(P... params);

    void handleResult(R result);
}
