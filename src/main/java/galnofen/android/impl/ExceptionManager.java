package galnofen.android.impl;

import java.lang.reflect.Constructor;

public class ExceptionManager {

    /** Builds the given exception with the first public constructor that takes these arguments. */
    public static <T extends Exception> T newException(Class<T> type, Object... args) {
        for (Constructor<?> constructor : type.getConstructors()) {
            try {
                return type.cast(constructor.newInstance(args));
            } catch (IllegalArgumentException e) {
                // not this constructor's arguments
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No constructor of " + type.getName() + " takes these arguments.");
    }
}
