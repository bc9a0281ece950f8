/*
 * Supplies the lists shown by the dye and design choosers. Each getter builds a new list on every
 * call, so a caller can change what it receives without affecting later callers.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBanner;

import java.util.ArrayList;

public class BannerItemData {
    public BannerItemData() {}

    public ArrayList<BannerColorItem> getBannerColorsArrayList() {
        ArrayList<BannerColorItem> bannerColorItems = new ArrayList<>();
        return bannerColorItems;
    }

    public ArrayList<BannerDesignItem> getBannerDesignArrayList() {
        ArrayList<BannerDesignItem> bannerDesignItems = new ArrayList<>();
        return bannerDesignItems;
    }
}
