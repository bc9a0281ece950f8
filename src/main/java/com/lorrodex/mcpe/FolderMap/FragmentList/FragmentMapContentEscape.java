/*
 * A map list page showing only maps whose filter equals "ESCAPE".
 */
package com.lorrodex.mcpe.FolderMap.FragmentList;

public class FragmentMapContentEscape extends FragmentMapTemplate {

    public FragmentMapContentEscape() {
        super("ESCAPE");
    }
}
