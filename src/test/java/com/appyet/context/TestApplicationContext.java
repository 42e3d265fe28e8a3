package com.appyet.context;

import com.facebook.soloader.SoLoader;

/**
 * The app as the tests start it: Robolectric gives it no native library folder, so SoLoader, which
 * Fresco starts, is told to load none.
 */
public class TestApplicationContext extends ApplicationContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
