/*
 * Mod list fragment restricted to documents whose filter field is "ITEMS".
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentItems extends FragmentModTemplate {

    public FragmentModContentItems() {
        super("ITEMS");
    }
    
}
