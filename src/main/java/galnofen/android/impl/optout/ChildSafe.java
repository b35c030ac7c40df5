/*
 * Marker annotation with no members, readable through reflection at runtime.
 */
package galnofen.android.impl.optout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ChildSafe {
}
