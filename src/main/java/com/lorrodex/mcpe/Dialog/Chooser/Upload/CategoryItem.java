package com.lorrodex.mcpe.Dialog.Chooser.Upload;

/**
 * One upload category in the chooser: the string resource shown for it and the key saved as the
 * filter (for example R.string.build and "BUILD").
 */
public class CategoryItem {

    /**
     * A resource id, not text; resolve it with getString before showing it.
     */
    private final int categoryName;
    private final String category;

    public CategoryItem(int categoryName, String category) {
        this.categoryName = categoryName;
        this.category = category;
    }

    /**
     * String resource id of the display name.
     */
    public int getCategoryName() {
        return categoryName;
    }

    /**
     * The saved key, such as "BUILD", as opposed to the display resource.
     */
    public String getCategory() {
        return category;
    }
}
