package com.lorrodex.mcpe.FolderUpload.Dialog.Guide;

/**
 * A guide difficulty in the chooser: its shown name and the number saved for it (1 to 5).
 */
public class GuideDifficultyItem {

    private final String name;
    private final int difficulty;

    public GuideDifficultyItem(String name, int difficulty) {
        this.name = name;
        // Only the number is saved, so renaming or translating the name leaves stored guides
        // unaffected.
        this.difficulty = difficulty;
    }

    public String getName() {
        return name;
    }

    public int getDifficulty() {
        return difficulty;
    }
}
