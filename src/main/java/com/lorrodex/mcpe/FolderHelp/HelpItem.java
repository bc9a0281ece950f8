package com.lorrodex.mcpe.FolderHelp;

/**
 * One help topic: the title shown in the list and the key of the guide it stands for (for example
 * "GUIDE_01").
 */
public class HelpItem {
    private String name;
    private String key;

    /**
     * Both values are kept as given; neither is checked for null or empty.
     */
    public HelpItem(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }
}
