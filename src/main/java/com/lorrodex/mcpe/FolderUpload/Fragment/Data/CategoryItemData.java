/*
 * Returns a new list of six categories each time it is called, in the fixed order Map, Skin, Seed,
 * Addon, Texture, Build. All six use the same drawable.
 */
package com.lorrodex.mcpe.FolderUpload.Fragment.Data;

import com.lorrodex.mcpe.FolderUpload.Fragment.Items.CategoryItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class CategoryItemData {

    public static ArrayList<CategoryItem> getCategoryList(){
        // A fresh list per call means one caller's changes never reach another caller's list.
        ArrayList<CategoryItem> categoryItems = new ArrayList<>();
        categoryItems.add(new CategoryItem("Map", R.drawable.item_xml_1));
        categoryItems.add(new CategoryItem("Skin", R.drawable.item_xml_1));
        categoryItems.add(new CategoryItem("Seed", R.drawable.item_xml_1));
        categoryItems.add(new CategoryItem("Addon", R.drawable.item_xml_1));
        categoryItems.add(new CategoryItem("Texture", R.drawable.item_xml_1));
        categoryItems.add(new CategoryItem("Build", R.drawable.item_xml_1));

        return categoryItems;
    }

}
