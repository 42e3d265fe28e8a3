package com.appyet.metadata;

public class MetadataTheme {
    /**
     * The theme's name, "DARK" or "LIGHT".
     */
    public String PrimaryBgColor;
    public String ActionBarBgColor;
}
