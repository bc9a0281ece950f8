/*
 * Stores a price, an id and an activity, and creates a PREF_UPLOAD from that activity when it is
 * constructed.
 */
package com.lorrodex.mcpe.FolderUpload.FireStoreUtil;

import android.app.Activity;

import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;

public class FireStoreUpload {

    private final String price;
    private final String ID;
    private final Activity activity;
    private PREF_UPLOAD _prefUPLOAD;

    public FireStoreUpload(String price, String id, Activity activity) {
        this.price = price;
        this.ID = id;
        this.activity = activity;
        _prefUPLOAD = new PREF_UPLOAD(activity);
    }




}
