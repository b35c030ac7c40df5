package galnofen.android.takeover;

public interface TakeoverCallback {

    /** Calls response.showBuiltInView() to have the plugin show its takeover. */
    void onLoadTakeover(TakeoverEvent event, TakeoverResponse response);

    void onFailTakeover(TakeoverEvent event, TakeoverException exception);

    void onDismissTakeover(TakeoverEvent event);
}
