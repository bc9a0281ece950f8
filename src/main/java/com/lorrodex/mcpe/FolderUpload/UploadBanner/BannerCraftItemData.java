/*
 * Supplies the list of wool items for banner crafting, building a new list that belongs to the
 * caller on every call.
 */
package com.lorrodex.mcpe.FolderUpload.UploadBanner;

import java.util.ArrayList;

public class BannerCraftItemData {
    public BannerCraftItemData() {}

    public ArrayList<BannerWoolItem> getBannerWoolItem() {
        ArrayList<BannerWoolItem> bannerWoolItems = new ArrayList<>();
        return bannerWoolItems;
    }
}
