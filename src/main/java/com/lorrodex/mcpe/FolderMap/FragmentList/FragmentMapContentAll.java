/*
 * A map list page whose category "ALL" makes MapListLoader skip filtering.
 */
package com.lorrodex.mcpe.FolderMap.FragmentList;

/*MAIN FRAGMENT*/
public class FragmentMapContentAll extends FragmentMapTemplate {

    public FragmentMapContentAll() {
        super("ALL");
    }
}
