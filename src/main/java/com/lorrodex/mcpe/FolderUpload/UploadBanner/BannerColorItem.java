package com.lorrodex.mcpe.FolderUpload.UploadBanner;

/**
 * A dye the banner maker offers: its name and the drawable resource of its image.
 */
public class BannerColorItem {

    private final String name;
    private final int colorImage;

    public BannerColorItem(String name, int colorImage) {
        this.name = name;
        this.colorImage = colorImage;
    }

    public String getName() {
        return name;
    }

    public int getColorImage() {
        return colorImage;
    }
}
