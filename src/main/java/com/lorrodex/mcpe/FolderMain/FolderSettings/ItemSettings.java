package com.lorrodex.mcpe.FolderMain.FolderSettings;

/**
 * One settings row: the id ItemAdapterSettings' click switch matches on, and its label.
 */
public class ItemSettings {

    private final int id;
    private final String name;

    /**
     * id has to equal a case in ItemAdapterSettings' click switch.
     */
    public ItemSettings(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
