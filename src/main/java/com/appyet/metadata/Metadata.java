package com.appyet.metadata;

import com.appyet.data.Module;
import com.appyet.data.Web;

import java.util.List;

/**
 * The app's data, read once from the metadata asset. It is also the module and web lookup.
 */
public class Metadata {
    public MetadataTheme theme;
    public List<Module> modules;
    public List<Web> webs;
    public List<MetadataModule> MetadataModules;
    public List<MetadataModuleMedia> MetadataModuleMedias;

    public Module getModule(long id) {
        for (Module module : modules) {
            if (module.getId() == id) {
                return module;
            }
        }
        return null;
    }

    public Web getWeb(long moduleId) {
        for (Web web : webs) {
            if (web.getModuleId() == moduleId) {
                return web;
            }
        }
        return null;
    }
}
