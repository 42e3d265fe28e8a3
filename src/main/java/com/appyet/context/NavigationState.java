package com.appyet.context;

import com.appyet.data.Module;

public class NavigationState {
    /**
     * The module MainActivity shows.
     */
    public Module currentModule;
}
