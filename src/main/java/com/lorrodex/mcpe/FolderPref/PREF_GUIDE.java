/*
 * Offers title, filter and price methods for the guide category in which saves and removes have no
 * effect and getters always return "" or 0. The activity is only held.
 */
package com.lorrodex.mcpe.FolderPref;

import android.app.Activity;

public class PREF_GUIDE {
    private final String CATEGORY = "GUIDE";
    private Activity activity;
    private PREF_HANDLER _prefHANDLER;
    public PREF_GUIDE(Activity activity) {
        this.activity = activity;
    }
    public void saveTitle(String title){

    }

    public String getTitle(){
        return "";
    }

    public void removeTitle(){

    }


    public void saveFilter(String filter){

    }

    public String getFilter(){
        return "";
    }

    public void removeFilter(){

    }



    public void savePrice(int price){

    }

    public int getPrice(){
        return 0;
    }

    public  void removePrice(){
    }

}
