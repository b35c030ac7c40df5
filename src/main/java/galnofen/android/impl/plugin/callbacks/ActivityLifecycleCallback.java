/*
 * Implemented by plugins that want the host's activity resume and pause calls.
 */
package galnofen.android.impl.plugin.callbacks;

import android.app.Activity;

public interface ActivityLifecycleCallback {

    void onResume(Activity activity);

    void onPause(Activity activity);
}
