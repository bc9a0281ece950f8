package com.lorrodex.mcpe.FolderUpload.Fragment.Items;

/**
 * A content category as listed by CategoryItemData: its name and the drawable shown for it.
 */
public class CategoryItem {

    private final String name;
    private final int icon;

    public CategoryItem(String name, int icon) {
        this.name = name;
        // A drawable resource id, not an image; resolve it through the app's resources.
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
