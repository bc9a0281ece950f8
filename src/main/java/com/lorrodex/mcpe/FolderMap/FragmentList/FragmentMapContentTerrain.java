/*
 * A map list page showing only maps whose filter equals "TERRAIN".
 */
package com.lorrodex.mcpe.FolderMap.FragmentList;

public class FragmentMapContentTerrain extends FragmentMapTemplate {

    public FragmentMapContentTerrain() {
        super("TERRAIN");
    }
}
