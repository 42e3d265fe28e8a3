package com.appyet.data;

public class Web {
    private long moduleId;
    /**
     * "Link" when data is a URL; any other type holds inline HTML.
     */
    private String type;
    private String data;

    public long getModuleId() {
        return moduleId;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
