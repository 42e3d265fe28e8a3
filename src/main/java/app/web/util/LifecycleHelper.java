/*
 * Interface for helpers that are told to resume, pause and be destroyed.
 */
package app.web.util;

public interface LifecycleHelper {
    void resume();

    void pause();

    void destroy();
}
