// Stand-in for the Tapjoy SDK: only the members the plugin uses.
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {

    public static void enableLogging(boolean enable) {
        Log.i("Tapjoy", "enableLogging " + enable);
    }
}
