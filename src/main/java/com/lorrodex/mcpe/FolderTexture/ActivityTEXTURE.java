package com.lorrodex.mcpe.FolderTexture;

import com.lorrodex.mcpe.FolderMap.Activity.ActivityMap;
import com.lorrodex.mcpe.R;

/**
 * Detail screen for one texture entry: the map detail screen with the TEXTURE category, its
 * TEXTURE_COMPLICATED details and the same RECEIVED_* extras, read by ActivityTransitionHelper.
 */
public class ActivityTEXTURE extends ActivityMap {

    public ActivityTEXTURE() {
        // Set in the constructor, so they are in place before any inherited lifecycle method runs.
        category = "TEXTURE";
        categoryName = R.string.texture;
    }
}
