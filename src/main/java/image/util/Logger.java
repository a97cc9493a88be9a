/*
 * Writes log lines under ImageLoader.TAG through android.util.Log. The enabled flag, on by
 * default, silences everything; debug output also needs debugEnabled, which starts false. Both
 * flags are volatile, so a change made on one thread is seen by the others.
 */
package image.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {
    public static volatile boolean enabled = true;
    public static volatile boolean debugEnabled;

    public static void println(int priority, Throwable ex, String message, Object... args) {
        if (enabled) {
            // The message is formatted only when arguments are given, so a message without
            // arguments is logged as it stands.
            if (args.length > 0) {
                message = String.format(message, args);
            }
            if (ex != null) {
                // With a throwable, its own message replaces a null message, and the stack trace
                // is appended after a newline.
                if (message == null) {
                    message = ex.getMessage();
                }
                message = String.format("%1$s\n%2$s", new Object[]{message, Log.getStackTraceString(ex)});
            }
            Log.println(priority, ImageLoader.TAG, message);
        }
    }

    public static void debug(String message, Object... args) {
        if (debugEnabled) {
            println(3, null, message, args);
        }
    }

    public static void error(String message, Object... args) {
        println(6, null, message, args);
    }

    public static void logError(Throwable ex) {
        println(6, ex, null, new Object[0]);
    }

    public static void warn(String message, Object... args) {
        println(5, null, message, args);
    }
}
