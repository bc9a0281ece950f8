/*
 * A map list page showing only maps whose filter equals "BUILD".
 */
package com.lorrodex.mcpe.FolderMap.FragmentList;

public class FragmentMapContentBuild extends FragmentMapTemplate {

    public FragmentMapContentBuild() {
        super("BUILD");
    }
}
