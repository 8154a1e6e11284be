// Stand-in for the Weibo SDK (not available here): text in a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
}
