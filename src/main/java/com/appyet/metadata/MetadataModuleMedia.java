package com.appyet.metadata;

public class MetadataModuleMedia {
    public long ModuleId;
    /**
     * "I" image, "V" video or "A" audio.
     */
    public String Type;
    public String Title;
    public String ImgLink;
    public String MediaLink;
}
