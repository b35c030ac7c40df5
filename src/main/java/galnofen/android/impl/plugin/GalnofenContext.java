/*
 * Wraps the app Context that plugins get through BasePlugin, adding an online check and device
 * identifiers.
 */
package galnofen.android.impl.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GalnofenContext {

    private final Context context;

    public GalnofenContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Offline when there is no active network or it is not connected.
     */
    public boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * A fresh instance on each call; the install id still matches across them because it is
     * stored.
     */
    public DeviceIdentifiers getDeviceIdentifiers() {
        return new DeviceIdentifiers(context);
    }
}
