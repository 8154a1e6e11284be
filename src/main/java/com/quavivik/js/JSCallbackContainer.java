/*
 * Builds javascript: URL strings that call a JavaScript function by name with a JSON argument, in
 * four forms. Two forms go through HJSDK.callbackFromNative and HJSDK.fireEventFromNative. The
 * other two call the named expression directly, either with a quoted argument or with the argument
 * inserted as raw code. The first three escape the argument for a single-quoted JS string, while
 * the fourth inserts it as is.
 */
package com.quavivik.js;

import android.text.TextUtils;

public class JSCallbackContainer {

    /**
     * Null when the name given is empty; each builder then returns this null instead of a URL.
     */
    String mMethodName ;
    /**
     * Null when no argument or an empty one is given. The quoted forms then embed the text null,
     * because concatenating a null reference yields "null".
     */
    String mJSONArgument ;

    public JSCallbackContainer(String methodName) {
        if (!TextUtils.isEmpty(methodName))
            this.mMethodName = methodName;
    }

    public JSCallbackContainer(String methodName, String jsonArguments) {
        if (!TextUtils.isEmpty(methodName))
            this.mMethodName = methodName;

        if (!TextUtils.isEmpty(jsonArguments))
            this.mJSONArgument = jsonArguments;
    }

    private static String escapeForSingleQuotedJs(String s) {
        if (s == null)
            return null;
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not escaped again; for example, it's becomes it\'s.
        return s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }



    public String getRunJSMethodUrlOfHJ() {
        // Only the argument is escaped, and the method name goes in as is. For example, name done
        // with argument {"a":1} gives javascript:HJSDK.callbackFromNative('done','{"a":1}').
        return (!TextUtils.isEmpty(this.mMethodName))
                ?
                "javascript:HJSDK.callbackFromNative('" +
                        this.mMethodName + "','" + escapeForSingleQuotedJs(mJSONArgument) + "')"
                :
                this.mMethodName;
    }


    public String getRunJSMethodUrlOfFireEvent() {
        return (!TextUtils.isEmpty(this.mMethodName))
                ?
                "javascript:HJSDK.fireEventFromNative('" +
                        this.mMethodName + "','" + escapeForSingleQuotedJs(mJSONArgument) + "')"
                :
                this.mMethodName;
    }


    /**
     * The parentheses make the name an expression that is then called, as in (done)('{"a":1}').
     */
    public String getRunJSMethodUrlOfOriginal() {
        return (!TextUtils.isEmpty(this.mMethodName))
                ?
                "javascript:(" +
                        this.mMethodName + ")('" + escapeForSingleQuotedJs(mJSONArgument) + "')"
                :
                this.mMethodName;
    }

    /**
     * The argument is unquoted and unescaped, so it runs as a JavaScript literal. For example,
     * (done)({"a":1}) passes an object, and a missing argument gives (done)(null).
     */
    public String getRunJSMethodUrlOfOriginalByNoQuotationOutsideOfArgument() {
        return (!TextUtils.isEmpty(this.mMethodName))
                ?
                "javascript:(" +
                        this.mMethodName + ")(" + mJSONArgument + ")"
                :
                this.mMethodName;
    }


}
