/*
 * Holds the application context passed in, exposed as a final field.
 */
package app.web.manager;

import com.appyet.context.ApplicationContext;

public class ModuleStore {
    public final ApplicationContext context;

    public ModuleStore(ApplicationContext context) {
        this.context = context;
    }
}
