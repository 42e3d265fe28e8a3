/*
 * Pairs a module's numeric Id with its Guid in the metadata.
 */
package com.appyet.metadata;

public class MetadataModule {
    public long Id;
    public String Guid;
}
