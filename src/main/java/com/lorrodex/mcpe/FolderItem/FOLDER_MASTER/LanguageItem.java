package com.lorrodex.mcpe.FolderItem.FOLDER_MASTER;

/**
 * A language offered in a chooser: the string resource of its display name and the code stored
 * for it (for example R.string.english and "ENG").
 */
public class LanguageItem {

    /**
     * A resource id; getLanguage and getName both return this same number.
     */
    private final int language;
    private final String code;

    public LanguageItem(int language, String code) {
        this.language = language;
        this.code = code;
    }

    /**
     * String resource id of the display name.
     */
    public int getLanguage() {
        return language;
    }

    /**
     * The same display-name resource as getLanguage, under the name the upload screen's language
     * list reads.
     */
    public int getName() {
        return language;
    }

    /**
     * The stored code, such as "ENG"; this, not the resource id, is what gets saved.
     */
    public String getCode() {
        return code;
    }
}
