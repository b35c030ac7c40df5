// Stand-in for the Tapjoy SDK: only the members the plugin uses.
// Connecting always succeeds. The user's balance starts from the system property tapjoy.points
// (default 0) and every answer comes at once, on the calling thread.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {

    private static final String CURRENCY = "points";

    private static TapjoyConnect instance;

    private int points = Integer.getInteger("tapjoy.points", 0);

    public static void requestTapjoyConnect(Context context, String appID, String secretKey,
            Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
        Log.i("Tapjoy", "requestTapjoyConnect " + appID + " " + secretKey + " " + flags);
        instance = new TapjoyConnect();
        notifier.connectSuccess();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void setUserID(String userID) {
        Log.i("Tapjoy", "setUserID " + userID);
    }

    public void showOffers() {
        Log.i("Tapjoy", "showOffers");
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        Log.i("Tapjoy", "getTapPoints " + points);
        notifier.getUpdatePoints(CURRENCY, points);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        Log.i("Tapjoy", "spendTapPoints " + amount);
        points -= amount;
        notifier.getSpendPointsResponse(CURRENCY, points);
    }

    public void actionComplete(String actionID) {
        Log.i("Tapjoy", "actionComplete " + actionID);
    }

    public void appResume() {
        Log.i("Tapjoy", "appResume");
    }

    public void appPause() {
        Log.i("Tapjoy", "appPause");
    }
}
