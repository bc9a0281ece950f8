package com.lorrodex.mcpe.FolderUtil.network.b2.create_bucket.model;

/**
 * B2 bucket types, each with the value B2 uses for it.
 */
public enum BucketType {
    /**
     * getValue gives the string B2 uses, not the constant's name.
     */
    ALL_PUBLIC("allPublic");

    private final String value;

    BucketType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
