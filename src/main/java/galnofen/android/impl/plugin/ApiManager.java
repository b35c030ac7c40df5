package galnofen.android.impl.plugin;

import org.json.JSONObject;

/** Calls the galnofen API server; handed in by the program that loads the plugins. */
public interface ApiManager {

    void execute(String method, JSONObject params);
}
