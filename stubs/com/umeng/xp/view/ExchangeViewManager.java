// Stand-in for the umeng ad exchange SDK's com.umeng.xp.view.ExchangeViewManager (no served jar):
// it adds no ad view; on the main thread it tells the service's listener that a request started
// and that no ads were received.
package com.umeng.xp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.umeng.xp.controller.ExchangeDataService;

public class ExchangeViewManager {
    private final ExchangeDataService service;

    public ExchangeViewManager(Context context, ExchangeDataService service) {
        this.service = service;
    }

    public void addView(ViewGroup parent, int type, String... keywords) {
        request();
    }

    // posted, because callers set initializeListener after addView
    private void request() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (service.initializeListener != null) {
                    service.initializeListener.onStartRequestData(0);
                    service.initializeListener.onReceived(0);
                }
            }
        });
    }
}
