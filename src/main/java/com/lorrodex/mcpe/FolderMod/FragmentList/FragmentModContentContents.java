/*
 * Mod list fragment restricted to documents whose filter field is "CONTENTS".
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentContents extends FragmentModTemplate {

    public FragmentModContentContents() {
        super("CONTENTS");
    }

}
