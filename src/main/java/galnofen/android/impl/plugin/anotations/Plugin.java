/*
 * Runtime plugin metadata: a required version, minimum OS version (default 0) and preload flag
 * (default false).
 */
package galnofen.android.impl.plugin.anotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Plugin {

    String version();

    int minimumOSVersion() default 0;

    boolean preload() default false;
}
