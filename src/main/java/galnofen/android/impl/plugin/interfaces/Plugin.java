/*
 * A single init entry point, matching BasePlugin's init hook.
 */
package galnofen.android.impl.plugin.interfaces;

public interface Plugin {

    void init();
}
