/*
 * A map list page showing only maps whose filter equals "PARKOUR".
 */
package com.lorrodex.mcpe.FolderMap.FragmentList;

public class FragmentMapContentParkour extends FragmentMapTemplate {

    public FragmentMapContentParkour() {
        super("PARKOUR");
    }
}
