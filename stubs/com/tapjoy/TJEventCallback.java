// Stand-in for the Tapjoy SDK: only the members the plugin uses.
package com.tapjoy;

public interface TJEventCallback {

    void sendEventCompleted(TJEvent event, boolean contentAvailable);

    void sendEventFail(TJEvent event, TJError error);

    void contentIsReady(TJEvent event, int contentStatus);

    void contentDidShow(TJEvent event);

    void contentDidDisappear(TJEvent event);

    void didRequestAction(TJEvent event, TJEventRequest request);
}
