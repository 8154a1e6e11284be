// Stand-in for the WeChat open SDK (not available here): the pay request (only told apart by type).
package com.tencent.a.b.g;

public class a_2 extends com.tencent.a.b.d.a_2 {
}
