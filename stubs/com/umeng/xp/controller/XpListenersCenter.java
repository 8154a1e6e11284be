// Stand-in for the umeng ad exchange SDK's com.umeng.xp.controller.XpListenersCenter (no served jar).
package com.umeng.xp.controller;

public class XpListenersCenter {

    public interface InitializeListener {
        void onStartRequestData(int number);

        void onReceived(int number);
    }
}
