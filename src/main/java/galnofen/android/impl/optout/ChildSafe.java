package galnofen.android.impl.optout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a plugin that may run in apps for children.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ChildSafe {
}
