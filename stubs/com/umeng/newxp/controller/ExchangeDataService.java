// Stand-in for the umeng ad exchange SDK's com.umeng.newxp.controller.ExchangeDataService (no served
// jar): an ad service that never has ads; see ExchangeViewManager.
package com.umeng.newxp.controller;

public class ExchangeDataService {
    public int autofill = 1;
    public XpListenersCenter.InitializeListener initializeListener;
    public final String slotId;

    public ExchangeDataService() {
        this(null);
    }

    public ExchangeDataService(String slotId) {
        this.slotId = slotId;
    }
}
