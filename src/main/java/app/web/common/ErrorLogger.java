/*
 * Passes exceptions to app.web.util.ErrorLogger, and also declares a Light/Dark Theme enum.
 */
package app.web.common;

public class ErrorLogger {
    public enum Theme {
        Light, Dark
    }

    public static void log(Exception ex) {
        app.web.util.ErrorLogger.log(ex);
    }
}
