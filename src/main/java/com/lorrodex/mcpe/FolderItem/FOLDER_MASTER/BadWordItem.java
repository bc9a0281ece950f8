/*
 * Holds a mutable pair of a language label and a word; the constructor is package-private, so only
 * classes in this package can create one.
 */
package com.lorrodex.mcpe.FolderItem.FOLDER_MASTER;

public class BadWordItem {

    private String lang;
    private String badWord;

    BadWordItem(String lang, String badWord){
        this.lang = lang;
        this.badWord = badWord;
    }

    public String getBadWord(){
        return badWord;
    }

    public void setBadWord(String item){
        this.badWord = item;
    }

    public String getLang(){
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
