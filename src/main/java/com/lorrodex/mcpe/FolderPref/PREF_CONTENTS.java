/*
 * Stores the fields of a content draft (title, filter, description, price, images, seed, server
 * address and port, difficulty, file size, skin images, edit state) through a PREF_HANDLER whose
 * preferences file is named after the category. Each category string gets its own file, so drafts
 * for "MAP" and "MOD" do not overwrite each other. Most methods map one field to one fixed key,
 * while the image-list methods also choose the key from the category. resetAll chains the
 * per-field removes, and each of those writes separately with apply().
 */
package com.lorrodex.mcpe.FolderPref;

import android.content.Context;

import java.util.ArrayList;

public class PREF_CONTENTS {

    /**
     * Chooses both the preferences file, through the handler, and the image-list key; it must be
     * non-null because the list methods call equals on it.
     */
    private String CATEGORY;
    /**
     * Made once in the constructor and bound to the same category, so all reads and writes of this
     * object hit one file.
     */
    private PREF_HANDLER _prefHANDLER;
    private final Context context;

    /**
     * Example: new PREF_CONTENTS(ctx, "SEED") stores every field in the "SEED" preferences file.
     */
    public PREF_CONTENTS(Context context, String category) {
        this.context=context;
        this.CATEGORY = category;
        _prefHANDLER = new PREF_HANDLER(context,category);
    }


    public void saveTitle(String title){
        _prefHANDLER.saveStringPref("TITLE_PREF",title);
    }
    public String getTitle(){
        return _prefHANDLER.getStringPref("TITLE_PREF");
    }
    /**
     * Writes "" instead of removing the key, so getTitle then returns the same value as for a
     * fresh draft.
     */
    public void removeTitle(){
        _prefHANDLER.clearStringPref("TITLE_PREF");
    }



    public void saveFilter(String filter){
        _prefHANDLER.saveStringPref("FILTER_PREF",filter);
    }
    public String getFilter(){
        return _prefHANDLER.getStringPref("FILTER_PREF");
    }
    public void removeFilter(){
        _prefHANDLER.clearStringPref("FILTER_PREF");
    }


    public void saveDescription(String description){
        _prefHANDLER.saveStringPref("DESCRIPTION_PREF",description);
    }
    public String getDescription(){
        return _prefHANDLER.getStringPref("DESCRIPTION_PREF");
    }
    public void removeDescription(){
        _prefHANDLER.clearStringPref("DESCRIPTION_PREF");
    }



    /**
     * Stored as an int; removePrice writes 0, which is also the default getPrice returns.
     */
    public void savePrice(int price){
        _prefHANDLER.saveIntPref("PRICE_PREF",price);
    }
    public int getPrice(){
        return _prefHANDLER.getIntPref("PRICE_PREF");
    }
    public  void removePrice(){
        _prefHANDLER.clearIntPref("PRICE_PREF");
    }


    /**
     * Holds one image URI as text, apart from the multi-image list below.
     */
    public void saveSingleImageUriString(String stringUrl){
        _prefHANDLER.saveStringPref("SINGLE_IMAGE_URI_PREF",stringUrl);
    }
    public String getSingleImageUriString(){
        return _prefHANDLER.getStringPref("SINGLE_IMAGE_URI_PREF");
    }
    public void removeSingleImageUriString(){
        _prefHANDLER.clearStringPref("SINGLE_IMAGE_URI_PREF");
    }


    /**
     * The key gets the category as a suffix, for example "MOD" writes
     * MULTIPLE_IMAGES_URI_PREF_MOD. A category outside the seven listed writes nothing, and an
     * empty list removes the key in the handler.
     */
    public void saveMultipleImagesUriString(ArrayList<String> images){

        if (CATEGORY.equals("MAP")) {
            _prefHANDLER.saveArrayList("MULTIPLE_IMAGES_URI_PREF_MAP", images);

        } else if(CATEGORY.equals("SEED")){
            _prefHANDLER.saveArrayList("MULTIPLE_IMAGES_URI_PREF_SEED", images);

        } else if (CATEGORY.equals("MOD")){
            _prefHANDLER.saveArrayList("MULTIPLE_IMAGES_URI_PREF_MOD", images);

        }else if (CATEGORY.equals("BUILDS")){
            _prefHANDLER.saveArrayList("MULTIPLE_IMAGES_URI_PREF_BUILDS", images);

        }else if (CATEGORY.equals("TEXTURE")){
            _prefHANDLER.saveArrayList("MULTIPLE_IMAGES_URI_PREF_TEXTURE", images);

        }else if (CATEGORY.equals("SERVER")){
            _prefHANDLER.saveArrayList("MULTIPLE_IMAGES_URI_PREF_SERVER", images);

        }else if (CATEGORY.equals("GUIDE")){
            _prefHANDLER.saveArrayList("MULTIPLE_IMAGES_URI_PREF_GUIDE", images);

        }
    }

    /**
     * Categories other than the six tested before the final else, GUIDE among them, read the
     * MULTIPLE_IMAGES_URI_PREF_GUIDE key. An absent key gives an empty list, never null.
     */
    public ArrayList<String> getMultipleImagesUriString(){
        if (CATEGORY.equals("MAP")) {
            return _prefHANDLER.getArrayList("MULTIPLE_IMAGES_URI_PREF_MAP");
        } else if(CATEGORY.equals("SEED")){
            return _prefHANDLER.getArrayList("MULTIPLE_IMAGES_URI_PREF_SEED");
        } else if (CATEGORY.equals("MOD")){
            return _prefHANDLER.getArrayList("MULTIPLE_IMAGES_URI_PREF_MOD");
        }else if (CATEGORY.equals("BUILDS")){
            return _prefHANDLER.getArrayList("MULTIPLE_IMAGES_URI_PREF_BUILDS");
        }else if (CATEGORY.equals("TEXTURE")){
            return _prefHANDLER.getArrayList("MULTIPLE_IMAGES_URI_PREF_TEXTURE");
        }else if (CATEGORY.equals("SERVER")){
            return _prefHANDLER.getArrayList("MULTIPLE_IMAGES_URI_PREF_SERVER");
        }else
            return _prefHANDLER.getArrayList("MULTIPLE_IMAGES_URI_PREF_GUIDE");
    }

    /**
     * Clearing removes the key, so a later get returns an empty list; categories outside the seven
     * listed clear nothing.
     */
    public void removeMultipleUriString(){

        if (CATEGORY.equals("MAP")) {
            _prefHANDLER.clearArrayList("MULTIPLE_IMAGES_URI_PREF_MAP");
        } else if(CATEGORY.equals("SEED")){
            _prefHANDLER.clearArrayList( "MULTIPLE_IMAGES_URI_PREF_SEED");
        } else if (CATEGORY.equals("MOD")){
            _prefHANDLER.clearArrayList("MULTIPLE_IMAGES_URI_PREF_MOD");

        }else if (CATEGORY.equals("BUILDS")){
            _prefHANDLER.clearArrayList("MULTIPLE_IMAGES_URI_PREF_BUILDS");

        }else if (CATEGORY.equals("TEXTURE")){
            _prefHANDLER.clearArrayList("MULTIPLE_IMAGES_URI_PREF_TEXTURE");

        }else if (CATEGORY.equals("SERVER")){
            _prefHANDLER.clearArrayList("MULTIPLE_IMAGES_URI_PREF_SERVER");

        }else if (CATEGORY.equals("GUIDE")){
            _prefHANDLER.clearArrayList("MULTIPLE_IMAGES_URI_PREF_GUIDE");
        }


    }


    /**
     * The handler stores 7 uppercase hex characters from a random UUID followed by fileType under
     * RAND_NAME. Example: a UUID starting "a1b2c3d4" with fileType ".zip" gives "A1B2C3D.zip".
     */
    public void saveRandomName(String fileType){
        _prefHANDLER.saveUUIDString(fileType);
    }
    /**
     * Writes "" to RAND_NAME, so getRandomName returns "" until saveRandomName runs again.
     */
    public void removeRandomName(){
        _prefHANDLER.clearStringPref("RAND_NAME");
    }
    public String getRandomName(){
        return _prefHANDLER.getStringPref("RAND_NAME");
    }


    /**
     * Key MOD_FILE_TYPE is used whatever the category.
     */
    public void saveFileType(String fileType){
        _prefHANDLER.saveStringPref("MOD_FILE_TYPE",  fileType);
    }
    public String getFileType(){
        return _prefHANDLER.getStringPref("MOD_FILE_TYPE");
    }
    public void clearFileType(){
        _prefHANDLER.clearStringPref("MOD_FILE_TYPE");
    }


    /**
     * The color is kept as an uninterpreted string; no format is checked here.
     */
    public void saveSkinBackgroundColor(String backgroundColor){
        _prefHANDLER.saveStringPref("SKIN_BACKGROUND_COLOR",backgroundColor);
    }

    public String getSkinBackgroundColor(){
       return _prefHANDLER.getStringPref("SKIN_BACKGROUND_COLOR");
    }

    public void saveSkin2DImageStringUri(String imageUri){
        _prefHANDLER.saveStringPref("SKIN_IMAGE_2D",imageUri);
    }

    public String getSkin2DImageStringUri(){
        return _prefHANDLER.getStringPref("SKIN_IMAGE_2D");
    }


    /**
     * Kept under its own key, so the 2D and 3D images can be set on their own.
     */
    public void saveSkin3DImageStringUri(String imageUri){
        _prefHANDLER.saveStringPref("SKIN_IMAGE_3D",imageUri);
    }

    public String getSkin3DImageStringUri(){
        return _prefHANDLER.getStringPref("SKIN_IMAGE_3D");
    }



    /**
     * Clears both the 2D and the 3D image keys together.
     */
    public void removeSkinImageStringUri(){
       _prefHANDLER.clearStringPref("SKIN_IMAGE_2D");
       _prefHANDLER.clearStringPref("SKIN_IMAGE_3D");
    }





    public void saveSeed(String seedId){
        _prefHANDLER.saveStringPref("SEED_ID_PREF",seedId);
    }
    public String getSeed(){
        return _prefHANDLER.getStringPref("SEED_ID_PREF");
    }
    public void removeSeed(){
        _prefHANDLER.clearStringPref("SEED_ID_PREF");
    }



    public void saveServerAddress(String address){
        _prefHANDLER.saveStringPref("SERVER_ADDRESS_PREF",address);
    }
    public String getServerAddress(){
        return _prefHANDLER.getStringPref("SERVER_ADDRESS_PREF");
    }
    public void removeServerAddress(){
        _prefHANDLER.clearStringPref("SERVER_ADDRESS_PREF");
    }



    /**
     * Port is kept as a string, so callers must parse it themselves and check its range.
     */
    public void saveServerPort(String port){
        _prefHANDLER.saveStringPref("SERVER_PORT_PREF",port);
    }
    public String getServerPort(){
        return _prefHANDLER.getStringPref("SERVER_PORT_PREF");
    }
    public void removeServerPort(){
        _prefHANDLER.clearStringPref("SERVER_PORT_PREF");
    }




    /**
     * Stores the int passed in; removeDifficulty writes 0, which getDifficulty also returns when
     * nothing was saved.
     */
    public void saveDifficulty(int difficultyResId){
        _prefHANDLER.saveIntPref("DIFFICULTY_PREF",difficultyResId);
    }
    public int getDifficulty(){
        return _prefHANDLER.getIntPref("DIFFICULTY_PREF");
    }
    public  void removeDifficulty(){
        _prefHANDLER.clearIntPref("DIFFICULTY_PREF");
    }



    /**
     * Stored with putLong, so sizes above the int range are kept as they are.
     */
    public void saveFileSize(long size){
        _prefHANDLER.saveLongPref("FILE_SIZE_PREF",size);
    }
    public long getFileSize(){
        return _prefHANDLER.getLongPref("FILE_SIZE_PREF");
    }
    /**
     * Writes "" to MAP_TREE_URI_PREF in the fixed "MAP" preferences file, whatever the category;
     * FILE_SIZE_PREF keeps its stored value.
     */
    public  void removeFileSize(){
        _prefHANDLER.clearStringPrefWithSingle("MAP_TREE_URI_PREF");
    }

    /**
     * getisEdit returns false until this has been called with true.
     */
    public void setIsEdit(boolean isEdit){
        _prefHANDLER.saveBooleanPref("EDIT_PREF",isEdit);
    }

    public boolean getisEdit(){
       return _prefHANDLER.getBooleanPref("EDIT_PREF");
    }


    /**
     * Paired with saveEditId; both keys live in the category file.
     */
    public void saveEditCollection(String collection){
        _prefHANDLER.saveStringPref("EDIT_COLLECTION",collection);
    }

    public String getEditCollection(){
        return _prefHANDLER.getStringPref("EDIT_COLLECTION");
    }


    public void saveEditId(String Id){
        _prefHANDLER.saveStringPref("EDIT_ID",Id);
    }

    public String getEditId(){
        return _prefHANDLER.getStringPref("EDIT_ID");
    }


    /**
     * Clears the listed draft fields in this order, each with its own apply(); the edit flag, edit
     * collection, edit id, skin color and skin images are not touched.
     */
    public void resetAll(){
        removeTitle();
        removeFilter();
        removeDescription();
        removePrice();
        removeRandomName();
        removeSingleImageUriString();
        removeMultipleUriString();
        removeDifficulty();
        removeSeed();
        removeFileSize();
        clearFileType();
        removeServerAddress();
        removeServerPort();
    }

}
