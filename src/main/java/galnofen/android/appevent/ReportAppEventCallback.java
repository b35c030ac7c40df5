/*
 * Lets a plugin receive a named app event, its parameters, the current activity and a context.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

import galnofen.android.CallbackContext;

public interface ReportAppEventCallback {

    void onReportAppEvent(String event, Map<String, String> parameters, Activity currentActivity, CallbackContext context);
}
