// Stand-in for the WeChat open SDK (not available here): the handler that receives what WeChat hands back.
package com.tencent.a.b.h;

public interface b_2 {

    void onReq(com.tencent.a.b.d.a_2 req);

    void onResp(com.tencent.a.b.d.b_2 resp);
}
