/*
 * A map list page showing only maps whose filter equals "PVP".
 */
package com.lorrodex.mcpe.FolderMap.FragmentList;

public class FragmentMapContentPVP extends FragmentMapTemplate {

    public FragmentMapContentPVP() {
        super("PVP");
    }
}
