package com.quavivik.bulbs.interfaces;

/**
 * 
 * Android调JS操作接口，程序员只需要实现此接口，就可实现调用JS中的功能
 */
public interface JavaCallJs {
    /**
     * Android调用JS中的方法入口
     * 
     * @param message String 程序员可把此参数与JS沟通约定，如约定此消息为通知JS让其执行的某个方法，JS方获得此消息后的不同判断去不同的Javascript方法中执行
     */
    void callMethod(String message);
}
