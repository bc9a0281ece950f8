/*
 * Mod list fragment restricted to documents whose filter field is "VEHICLE".
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentVehicle extends FragmentModTemplate {

    public FragmentModContentVehicle() {
        super("VEHICLE");
    }

}
