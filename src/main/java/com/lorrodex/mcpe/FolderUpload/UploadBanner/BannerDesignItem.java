package com.lorrodex.mcpe.FolderUpload.UploadBanner;

/**
 * A banner pattern: its name and the bitmap drawable resource drawn for it.
 */
public class BannerDesignItem {

    private final String name;
    private final int design;

    public BannerDesignItem(String name, int design) {
        this.name = name;
        this.design = design;
    }

    public String getName() {
        return name;
    }

    public int getDesign() {
        return design;
    }
}
