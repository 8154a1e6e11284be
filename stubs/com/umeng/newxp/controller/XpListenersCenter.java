// Stand-in for the umeng ad exchange SDK's com.umeng.newxp.controller.XpListenersCenter (no served jar).
package com.umeng.newxp.controller;

public class XpListenersCenter {

    public interface InitializeListener {
        void onStartRequestData(int number);

        void onReceived(int number);
    }
}
