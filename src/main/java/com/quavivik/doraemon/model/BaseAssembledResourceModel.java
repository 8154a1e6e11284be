package com.quavivik.doraemon.model;

/**
 * 组装好的资源对象，由各资源类型的处理类生成
 */
public abstract class BaseAssembledResourceModel {
}
