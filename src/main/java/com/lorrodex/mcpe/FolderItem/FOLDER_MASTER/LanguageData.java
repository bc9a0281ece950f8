/*
 * Supplies the fixed set of selectable languages, pairing each Android string resource id for its
 * display name with an upper-case key.
 */
package com.lorrodex.mcpe.FolderItem.FOLDER_MASTER;

import com.lorrodex.mcpe.R;

import java.util.ArrayList;

/**
 * Has no state, so any instance gives the same result.
 */
public class LanguageData {

    /**
     * Builds a new list of 28 entries on each call, so a caller may sort or change its copy
     * without affecting later calls. Entries are in alphabetical order by key, so index positions
     * match this sequence only; inserting a language in the middle shifts the index of every entry
     * after it.
     */
    public ArrayList<LanguageItem> getCountryList() {

        ArrayList<LanguageItem> countryArrayString = new ArrayList<>();
        // The int is a resource id, not text, so it must be resolved through a Context to get the
        // localized name, while the second argument is the key to compare against.
        countryArrayString.add(new LanguageItem(R.string.arabic,"ARABIC"));
        countryArrayString.add(new LanguageItem(R.string.chinese,"CHINESE"));
        countryArrayString.add(new LanguageItem(R.string.czech,"CZECH"));
        countryArrayString.add(new LanguageItem(R.string.danish,"DANISH"));
        countryArrayString.add(new LanguageItem(R.string.dutch,"DUTCH"));
        countryArrayString.add(new LanguageItem(R.string.english,"ENGLISH"));
        countryArrayString.add(new LanguageItem(R.string.esperanto,"ESPERANTO"));
        countryArrayString.add(new LanguageItem(R.string.filipino,"FILIPINO"));
        countryArrayString.add(new LanguageItem(R.string.finnish,"FINNISH"));
        countryArrayString.add(new LanguageItem(R.string.french,"FRENCH"));
        // FRENCH_CA is a key of its own, separate from FRENCH, so code matching keys treats the
        // two as different languages.
        countryArrayString.add(new LanguageItem(R.string.french_ca,"FRENCH_CA"));
        countryArrayString.add(new LanguageItem(R.string.german,"GERMAN"));
        countryArrayString.add(new LanguageItem(R.string.hindi,"HINDI"));
        countryArrayString.add(new LanguageItem(R.string.hungarian,"HUNGARIAN"));
        countryArrayString.add(new LanguageItem(R.string.italian,"ITALIAN"));
        countryArrayString.add(new LanguageItem(R.string.japanese,"JAPANESE"));
        countryArrayString.add(new LanguageItem(R.string.kabyle,"KABYLE"));
        countryArrayString.add(new LanguageItem(R.string.klingon,"KLINGON"));
        countryArrayString.add(new LanguageItem(R.string.korean,"KOREAN"));
        countryArrayString.add(new LanguageItem(R.string.norweigan,"NORWEIGAN"));
        countryArrayString.add(new LanguageItem(R.string.persian,"PERSIAN"));
        countryArrayString.add(new LanguageItem(R.string.polish,"POLISH"));
        countryArrayString.add(new LanguageItem(R.string.portuguese,"PORTUGUESE"));
        countryArrayString.add(new LanguageItem(R.string.russian,"RUSSIAN"));
        countryArrayString.add(new LanguageItem(R.string.spanish,"SPANISH"));
        countryArrayString.add(new LanguageItem(R.string.swedish,"SWEDISH"));
        countryArrayString.add(new LanguageItem(R.string.thai,"THAI"));
        countryArrayString.add(new LanguageItem(R.string.turkish,"TURKISH"));

        return countryArrayString;
    }

}
