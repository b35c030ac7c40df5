/*
 * One-way flag: it starts false, and showBuiltInView sets it with no way back.
 */
package galnofen.android.takeover;

public class TakeoverResponse {

    private boolean showBuiltInView = false;

    public void showBuiltInView() {
        showBuiltInView = true;
    }

    public boolean isShowBuiltInView() {
        return showBuiltInView;
    }
}
