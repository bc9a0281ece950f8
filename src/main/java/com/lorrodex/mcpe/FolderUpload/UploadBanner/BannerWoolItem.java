package com.lorrodex.mcpe.FolderUpload.UploadBanner;

/**
 * A wool entry of the banner crafting list. BannerCraftItemData only builds empty lists of it, so
 * it carries nothing yet.
 */
public class BannerWoolItem {
}
