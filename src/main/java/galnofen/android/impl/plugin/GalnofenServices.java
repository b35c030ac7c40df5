package galnofen.android.impl.plugin;

/**
 * Handed in by the program that loads the plugins.
 */
public interface GalnofenServices {

    ApiManager getApiManager();
}
