/*
 * Builds the list of selectable languages, each pairing a string resource for its display name
 * with a three-letter uppercase code.
 */
package com.lorrodex.mcpe.FolderPublic.Language;

import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class LanguageItemData {

    /**
     * Each call returns a new list in the order added below, so a caller can change it without
     * affecting other callers.
     */
    public ArrayList<LanguageItem> getLanguageDataList(){
        ArrayList<LanguageItem> data = new ArrayList<>();
        data.add(new LanguageItem(R.string.spanish,"ESP"));
        data.add(new LanguageItem(R.string.english,"ENG"));
        data.add(new LanguageItem(R.string.french,"FRE"));
        data.add(new LanguageItem(R.string.italian,"ITA"));
        data.add(new LanguageItem(R.string.korean,"KOR"));
        data.add(new LanguageItem(R.string.japanese,"JAP"));
        data.add(new LanguageItem(R.string.german,"GER"));
        data.add(new LanguageItem(R.string.norweigan,"NOR"));
        data.add(new LanguageItem(R.string.chinese_traditional,"CHT"));
        data.add(new LanguageItem(R.string.czech,"CZE"));
        data.add(new LanguageItem(R.string.dutch,"DUT"));
        data.add(new LanguageItem(R.string.russian,"RUS"));
        data.add(new LanguageItem(R.string.portuguese,"POR"));
        data.add(new LanguageItem(R.string.taiwan,"TAI"));
        return data;
    }

}
