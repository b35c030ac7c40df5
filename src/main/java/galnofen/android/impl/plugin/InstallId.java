/*
 * Immutable holder for the per-install id string from DeviceIdentifiers.
 */
package galnofen.android.impl.plugin;

public class InstallId {

    private final String id;

    public InstallId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
