/*
 * A read-only module record whose getters expose id, guid, name, type and layout;
 * Metadata.getModule finds a record by comparing its id.
 */
package com.appyet.data;

public class Module {
    private long id;
    private String guid;
    private String name;
    /**
     * "Web" or "Media": the screen that shows the module.
     */
    private String type;
    private String layout;

    public long getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLayout() {
        return layout;
    }
}
