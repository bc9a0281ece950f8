/*
 * Keeps the guide's pages as GuideItem objects in memory and mirrors them into two persisted
 * string lists, one of image URI strings and one of texts, stored through PREF_HANDLER under the
 * "GUIDE" name. The constructor reloads both lists and rebuilds the items from them. Every mutator
 * changes memory first and then rewrites both stored lists in full. The three lists therefore have
 * to stay the same length and line up by index.
 */
package com.lorrodex.mcpe.FolderUpload.UploadGuide;

import android.app.Activity;
import android.net.Uri;

import com.lorrodex.mcpe.FolderPref.PREF_HANDLER;

import java.util.ArrayList;

public class GuideItemHandler {
    private Activity activity;
    private PREF_HANDLER _prefHANDLER;
    private ArrayList<GuideItem> guideItemArrayList = new ArrayList<>();
    /**
     * Lines up by index with the item and text lists; an empty string marks a page without an
     * image.
     */
    private ArrayList<String> uriStringArrayList = new ArrayList<>();
    private ArrayList<String> textStringArrayList = new ArrayList<>();

    public GuideItemHandler(Activity activity) {
        this.activity = activity;
        _prefHANDLER = new PREF_HANDLER(activity, "GUIDE");
        initialize();
    }

    public GuideItem get(int Position) {
        return guideItemArrayList.get(Position);
    }

    public void addItem(Uri uri, String text) {
        guideItemArrayList.add(new GuideItem(uri, text));
        if (uri != null) {
            uriStringArrayList.add(uri.toString());
            textStringArrayList.add(text);
        } else {
            uriStringArrayList.add("");
            textStringArrayList.add(text);
        }
        saveArrayList();
    }

    public ArrayList<GuideItem> getGuideItemArrayList() {
        return guideItemArrayList;
    }

    public int size() {
        return guideItemArrayList.size();
    }

    /**
     * Removes the index from all three lists so they stay aligned; an out-of-range index throws
     * from the first remove, before anything is saved.
     */
    public void removeItem(int position) {
        guideItemArrayList.remove(position);
        uriStringArrayList.remove(position);
        textStringArrayList.remove(position);
        saveArrayList();
    }

    public void clearItem(int position, String text) {
        uriStringArrayList.set(position, "");
        guideItemArrayList.set(position, new GuideItem(null, text));
        saveArrayList();
    }

    public void setItem(Uri uri, String text, int position) {
        guideItemArrayList.set(position, new GuideItem(uri, text));
        if (uri == null) {
            uriStringArrayList.set(position, "");
        } else {
            uriStringArrayList.set(position, uri.toString());
        }
        textStringArrayList.set(position, text);
        saveArrayList();
    }

    /**
     * Both keys are cleared before writing, so the stored lists fully replace the previous ones.
     */
    public void saveArrayList() {
        _prefHANDLER.clearArrayList("URI_IMAGES_PREF_GUIDE");
        _prefHANDLER.clearArrayList("TEXT_PREF_GUIDE");
        _prefHANDLER.saveArrayList("URI_IMAGES_PREF_GUIDE", uriStringArrayList);
        _prefHANDLER.saveArrayList("TEXT_PREF_GUIDE", textStringArrayList);
    }

    public void initialize() {
        textStringArrayList = _prefHANDLER.getArrayList("TEXT_PREF_GUIDE");
        uriStringArrayList = _prefHANDLER.getArrayList("URI_IMAGES_PREF_GUIDE");
        if (textStringArrayList.size() > 0) {
            for (int i = 0; i < textStringArrayList.size(); i++) {
                // Blank URI strings become an item with a null URI. The loop runs over the text
                // list's length, so the URI list must be at least as long.
                if (uriStringArrayList.get(i).isBlank()) {
                    guideItemArrayList.add(new GuideItem(null, textStringArrayList.get(i)));
                } else {
                    guideItemArrayList.add(new GuideItem(Uri.parse(uriStringArrayList.get(i)), textStringArrayList.get(i)));
                }
            }
        }
    }
}
