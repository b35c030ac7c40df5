package galnofen.android.impl.util;

import android.util.Log;

public class Logger {

    /** From the quietest to the most verbose. */
    public enum LogLevel {
        Error, Warning, Info, Debug, Verbose
    }

    private final String tag;

    public Logger(Class<?> type) {
        tag = type.getSimpleName();
    }

    public void d(String format, Object... args) {
        // Without arguments the message is written as it is, since it may hold '%'.
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    public void d(Throwable throwable) {
        Log.d(tag, String.valueOf(throwable), throwable);
    }

    public void w(Throwable throwable) {
        Log.w(tag, String.valueOf(throwable), throwable);
    }

    public void e(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
