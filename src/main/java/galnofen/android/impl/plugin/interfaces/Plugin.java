package galnofen.android.impl.plugin.interfaces;

public interface Plugin {

    /**
     * Called once by the loader; a plugin whose init throws stays disabled.
     */
    void init();
}
