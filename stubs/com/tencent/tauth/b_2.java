// Stand-in for the QQ open SDK (not available here): the listener a QQ share answers through.
package com.tencent.tauth;

public interface b_2 {

    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
