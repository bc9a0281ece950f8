/*
 * Mod list fragment restricted to documents whose filter field is "LUCKY_BLOCK".
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentLuckyBlock extends FragmentModTemplate {

    public FragmentModContentLuckyBlock() {
        super("LUCKY_BLOCK");
    }
    
}
