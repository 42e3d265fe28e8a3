package com.appyet.context;

import com.appyet.metadata.MetadataTheme;

import app.web.common.ErrorLogger;

/**
 * The metadata theme, reached as theme and as currentTheme.
 */
public class ThemeManager {
    public final MetadataTheme theme;
    public final MetadataTheme currentTheme;

    public ThemeManager(MetadataTheme theme) {
        this.theme = theme;
        this.currentTheme = theme;
    }

    public ErrorLogger.Theme getTheme() {
        return "DARK".equals(theme.PrimaryBgColor) ? ErrorLogger.Theme.Dark : ErrorLogger.Theme.Light;
    }
}
