package com.appyet.context;

import com.appyet.metadata.MetadataTheme;

import app.web.common.ErrorLogger;

/**
 * The metadata theme, and whether it is light or dark.
 */
public class ThemeManager {
    public final MetadataTheme theme;

    public ThemeManager(MetadataTheme theme) {
        this.theme = theme;
    }

    public ErrorLogger.Theme getTheme() {
        return "DARK".equals(theme.PrimaryBgColor) ? ErrorLogger.Theme.Dark : ErrorLogger.Theme.Light;
    }
}
