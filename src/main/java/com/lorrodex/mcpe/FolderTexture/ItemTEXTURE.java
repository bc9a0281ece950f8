package com.lorrodex.mcpe.FolderTexture;

import com.lorrodex.mcpe.FolderMap.Activity.ItemMAP;

/**
 * One texture entry of a <LANG>_TEXTURE collection, as read by the texture lists and search pages.
 * Its documents have the fields of a map entry.
 */
public class ItemTEXTURE extends ItemMAP {

    /** Needed by Firestore's toObject, which fills the fields through the setters. */
    public ItemTEXTURE() {
    }

    /**
     * Argument order as FragmentSearchTEXTUREList builds an entry from a search hit.
     */
    public ItemTEXTURE(String id, String thumbnail, String date, int likes, int downloads, String version, String title, String user, long fileSize, int price) {
        // Passed unchanged to ItemMAP in the same order, so a texture entry holds exactly a map
        // entry's fields.
        super(id, thumbnail, date, likes, downloads, version, title, user, fileSize, price);
    }
}
