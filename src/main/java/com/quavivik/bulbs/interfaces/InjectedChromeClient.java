/*
 * Exposes the public static methods of a class to a page as a JavaScript object, using prompt() as
 * the call channel. The script is built once in the constructor and loaded once per page load by
 * onProgressChanged. onJsPrompt decodes each call and invoke runs the matching method through
 * reflection, with convert adapting JSON values to the parameter types. Prompts that are not JSON,
 * or that name another object, fall through to WebChromeClient's default handling.
 */
package com.quavivik.bulbs.interfaces;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavivik.common.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 向页面注入名为 injectedName 的 JS 对象：对象上的每个函数对应 injectedCls 中第一个参数为
 * {@link WebView} 的 public static 方法（同名重载按参数个数区分）。页面调用时，函数把
 * {"obj":injectedName,"method":方法名,"args":[...]} 经 prompt() 传给 {@link #onJsPrompt}，
 * 由它调用该静态方法，并以 {"code":200,"result":返回值} 作答（出错时 code 为 500）。
 */
public class InjectedChromeClient extends WebChromeClient {

    /** 进度超过此值后注入（页面的 window 已建立） */
    private static final int INJECT_PROGRESS = 25;

    private final String mInjectedName;
    private final Class mInjectedCls;
    private final String mInjectJs;
    private boolean mIsInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mInjectedName = injectedName;
        mInjectedCls = injectedCls;
        mInjectJs = buildInjectJs();
    }

    private String buildInjectJs() {
        Set<String> names = new LinkedHashSet<String>();
        // The set keeps one JS function per method name in first-seen order, so overloads share
        // one function and are told apart later by argument count.
        for (Method method : mInjectedCls.getMethods()) {
            if (isCallable(method)) {
                names.add(method.getName());
            }
        }
        // The window check turns a repeated injection into the same page into a no-op that keeps
        // the first object.
        StringBuilder js = new StringBuilder("javascript:(function(){if(window." + mInjectedName
                + ")return;var o={};");
        for (String name : names) {
            js.append("o.").append(name).append("=function(){var r=prompt(JSON.stringify({obj:'")
                    .append(mInjectedName).append("',method:'").append(name)
                    .append("',args:Array.prototype.slice.call(arguments)}));")
                    .append("return r?JSON.parse(r).result:null;};");
        }
        js.append("window.").append(mInjectedName).append("=o;})()");
        return js.toString();
    }

    private static boolean isCallable(Method method) {
        Class<?>[] types = method.getParameterTypes();
        return Modifier.isStatic(method.getModifiers()) && types.length > 0 && types[0] == WebView.class;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress at or below 25 marks a new load, so the flag resets and the next value above 25
        // injects again; for example, the sequence 10, 30, 70 injects once, at 30.
        if (newProgress <= INJECT_PROGRESS) {
            mIsInjected = false;
        } else if (!mIsInjected) {
            view.loadUrl(mInjectJs);
            mIsInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        JSONObject call;
        try {
            call = new JSONObject(message);
        } catch (JSONException e) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        if (!mInjectedName.equals(call.optString("obj"))) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        JSONObject answer = new JSONObject();
        try {
            JSONArray args = call.optJSONArray("args");
            // A call {"obj":name,"method":"foo","args":[3,"a"]} looks for a static foo taking a
            // WebView plus two more parameters; a missing args array counts as zero arguments.
            Object value = invoke(view, call.optString("method"), args == null ? new JSONArray() : args);
            answer.put("code", 200);
            answer.put("result", value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            LogUtils.e("call " + mInjectedName + "." + call.optString("method") + " failed: " + e);
            try {
                answer.put("code", 500);
                // Method.invoke wraps a thrown exception in InvocationTargetException, so using
                // the cause, when present, sends the method's own error text back to the page.
                answer.put("result", String.valueOf(e.getCause() != null ? e.getCause() : e));
            } catch (JSONException ignored) {
                // 不会发生
            }
        }
        // Confirming with the JSON text makes prompt() return it, and the injected function then
        // returns its result field.
        result.confirm(answer.toString());
        return true;
    }

    private Object invoke(WebView view, String name, JSONArray args) throws Exception {
        for (Method method : mInjectedCls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Takes the first public method with this name and argument count; among overloads
            // with equal counts, the one that runs depends on getMethods order, which Java leaves
            // unspecified.
            if (isCallable(method) && method.getName().equals(name) && types.length == args.length() + 1) {
                Object[] values = new Object[types.length];
                values[0] = view;
                for (int i = 1; i < types.length; i++) {
                    values[i] = convert(args.isNull(i - 1) ? null : args.get(i - 1), types[i]);
                }
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length() + " argument(s)");
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        // JSON numbers arrive as Integer, Long or Double, so numeric parameters go through Number;
        // for example, 3.7 passed to an int parameter becomes 3. Any other mismatch is passed
        // unchanged and makes Method.invoke throw.
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
