/*
 * Holds what the host hands every plugin and gives subclasses lifecycle hooks that do nothing
 * unless overridden. The host is expected to call attach first, then init, then setEnabled(true),
 * as the test host does. Until attach runs, every getter returns null. Subclasses read their
 * settings through getEnvars.
 */
package galnofen.android.impl.plugin;

import android.app.Activity;

import galnofen.android.impl.util.Logger;

import org.json.JSONObject;

public abstract class BasePlugin {

    private String name;

    private JSONObject envars;

    private Logger.LogLevel logLevel;

    private GalnofenContext galnofenContext;

    private GalnofenServices galnofenServices;

    /**
     * Starts false, so an availability check that consults it reports unavailable until the host
     * enables the plugin.
     */
    private boolean enabled = false;

    public void attach(String name, JSONObject envars, Logger.LogLevel logLevel,
            GalnofenContext galnofenContext, GalnofenServices galnofenServices) {
        this.name = name;
        this.envars = envars;
        this.logLevel = logLevel;
        this.galnofenContext = galnofenContext;
        this.galnofenServices = galnofenServices;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    protected JSONObject getEnvars() {
        return envars;
    }

    public Logger.LogLevel getLogLevel() {
        return logLevel;
    }

    public GalnofenContext getGalnofenContext() {
        return galnofenContext;
    }

    public GalnofenServices getGalnofenServices() {
        return galnofenServices;
    }

    public void init() {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
