package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile;

/**
 * One row of the profile menu: its label and icon resource.
 */
public class ProfileRecyclerViewItem {

    private final String name;
    private final int drawable;

    /**
     * name is ready text, drawable a resource id; neither can change after construction.
     */
    public ProfileRecyclerViewItem(String name, int drawable) {
        this.name = name;
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }
}
