package com.lorrodex.mcpe.FolderPublic.Language;

/**
 * A language choice (a string resource for its name and a short code such as "ENG"). The same
 * item as FolderItem.FOLDER_MASTER.LanguageItem, kept under this name for the language chooser.
 */
public class LanguageItem extends com.lorrodex.mcpe.FolderItem.FOLDER_MASTER.LanguageItem {

    public LanguageItem(int language, String code) {
        // Adds nothing; the parent holds both the name resource and the code.
        super(language, code);
    }
}
