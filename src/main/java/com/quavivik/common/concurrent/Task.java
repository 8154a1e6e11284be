package com.quavivik.common.concurrent;

public abstract class Task<Input, Output> {

    public Input mInput;

    /**
     * 任务的初始化参数
     * 
     * @param input
     */
    public Task(Input input) {
        mInput = input;
    }

    /**
     * 在工作线程执行的任务
     * 
     * @param input
     * @return 工作线程任务的结果
     */
    protected abstract Output onDoInBackground(Input input);

    /**
     * 相应工作线程返回的结果，在 ui 线程处理
     * 
     * @param output
     */
    protected abstract void onPostExecuteForeground(Output output);

    /**
     * 工作在工作线程，计算一个 {@link Task}
     * 
     * @param input
     * @return
     */
    public Output workInBackground(Input input) {
        return onDoInBackground(input);
    }

    /**
     * 工作在 ui 线程，返回一个 {@link Task} 的工作结果；
     * 
     * @param output
     */
    public void workInForeground(Output output) {
        onPostExecuteForeground(output);
    }

}
