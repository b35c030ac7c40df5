// Stand-in for the Tapjoy SDK: only the members the plugin uses.
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {

    void getAwardPointsResponse(String currencyName, int pointTotal);

    void getAwardPointsResponseFailed(String error);
}
