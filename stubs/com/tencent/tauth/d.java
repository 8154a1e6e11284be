// Stand-in for the QQ open SDK (not available here): the error a QQ share may answer with.
package com.tencent.tauth;

public class d {
}
