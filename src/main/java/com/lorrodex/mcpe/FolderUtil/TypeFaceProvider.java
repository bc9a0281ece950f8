/*
 * Caches Typeface objects per provider instance, so each font is loaded once whether it comes from
 * a font resource or an assets file.
 */
package com.lorrodex.mcpe.FolderUtil;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.util.Hashtable;

public class TypeFaceProvider {
    //暂存字体
    private Hashtable<String,Typeface> sTypeFaces;

    public TypeFaceProvider() {
        sTypeFaces = new Hashtable<>(4);
    }

    /**
     * A resource font is keyed by the decimal text of its id, so id 42 is stored under "42", in
     * the same table that holds asset file names.
     */
    public Typeface getTypeFace(Context context,int fId) {
        String key = String.valueOf(fId);
        Typeface typeface = sTypeFaces.get(key);
        if(typeface == null) {
            typeface = ResourcesCompat.getFont(context , fId);
            sTypeFaces.put(key,typeface);
        }

        return typeface;
    }


    /**
     * An asset font is keyed by the file name exactly as given, so two spellings of one path are
     * loaded and cached separately.
     */
    public Typeface getTypeFace(Context context,String fileName) {
        Typeface typeface = sTypeFaces.get(fileName);
        if(typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(),fileName);
            sTypeFaces.put(fileName,typeface);
        }

        return typeface;
    }
}
