/*
 * A map list page showing only maps whose filter equals "CONTENTS".
 */
package com.lorrodex.mcpe.FolderMap.FragmentList;

public class FragmentMapContentContents extends FragmentMapTemplate {

    public FragmentMapContentContents() {
        super("CONTENTS");
    }
}
