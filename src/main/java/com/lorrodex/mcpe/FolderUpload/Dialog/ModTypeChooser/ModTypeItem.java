package com.lorrodex.mcpe.FolderUpload.Dialog.ModTypeChooser;

/**
 * A mod file type in the chooser: its shown name and the extension saved for it, such as
 * ".mcaddon".
 */
public class ModTypeItem {

    private final String name;
    private final String filter;

    public ModTypeItem(String name, String filter) {
        this.name = name;
        // The filter, not the shown name, is saved, so names can be translated without changing
        // stored mods.
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public String getFilter() {
        return filter;
    }
}
