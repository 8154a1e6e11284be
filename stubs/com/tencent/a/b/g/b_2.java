// Stand-in for the WeChat open SDK (not available here): the pay response (only told apart by type).
package com.tencent.a.b.g;

public class b_2 extends com.tencent.a.b.d.b_2 {
}
