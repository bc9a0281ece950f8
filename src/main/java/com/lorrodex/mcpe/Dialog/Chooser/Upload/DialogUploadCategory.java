/*
 * Bottom sheet that lists upload categories for one kind of content and reports the chosen one.
 * The contents type given to the constructor picks a fixed list of CategoryItem pairs, each a
 * string resource for the label and a code string. UploadCategoryChooserAdapter shows the list,
 * highlights the code saved as the filter for that type, and on a tap hands the label and code
 * back here. From here they go to the listener set through setOnClick, so that listener has to be
 * in place before the user taps a row.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Upload;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class DialogUploadCategory extends BottomSheetDialogFragment {
    private RecyclerView recycler_view;
    private String contents_type;
    private Context context;
    private View view;
    /**
     * Receives the translated label and the category code of the tapped row.
     */
    private selectClickListener setOnClickListener;

    public void setOnClick(selectClickListener setOnClickListener) {
        this.setOnClickListener = setOnClickListener;
    }

    /**
     * Contents type and context come only through this constructor; the no-argument one is only
     * for the system's re-creation.
     */
    public DialogUploadCategory(String contents_type, Context context) {
        this.contents_type = contents_type;
        this.context = context;
    }

    public DialogUploadCategory() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created copy has lost its contents type and its listener, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the language chooser layout; only the title is changed, to select_category,
        // below.
        view = inflater.inflate(R.layout.dialog_choose_language, container, false);

        recycler_view = view.findViewById(R.id.recycler_view);

        // Built fresh on each onCreateView from the contents type, so the rows always match it.
        ArrayList<CategoryItem> categoryItemList = getCategoryItemList();

        // The adapter gets the same contents type, so the highlighted row is the one saved for
        // this kind of content.
        UploadCategoryChooserAdapter uploadCategoryChooserAdapter = new UploadCategoryChooserAdapter(categoryItemList, context, contents_type);
        // The lambda reads setOnClickListener when a row is tapped, so a listener set after this
        // point is still the one called.
        uploadCategoryChooserAdapter.setOnClick((name, category) -> setOnClickListener.onClick(name, category));
        ((TextView)view.findViewById(R.id.text_view_title)).setText(R.string.select_category);
        // The close area only dismisses; no category is reported to the listener.
        view.findViewById(R.id.relative_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        recycler_view.setAdapter(uploadCategoryChooserAdapter);

        return view;
    }


    // Returns null for an unknown contents type
    private ArrayList<CategoryItem> getCategoryItemList() {
        // Codes are matched exactly and case-sensitively; for example "MAP" yields six rows and
        // "TEXTURE" five.
        switch (contents_type) {
            case "TEXTURE":
                return getTextureCategoryArrayList();

            case "MOD":
                return getModCategoryArrayList();

            case "SEED":
                return getSeedCategoryArrayList();

            case "SKIN":
                return getSkinCategoryArrayList();

            case "MAP":
                return getMapCategoryArrayList();

            case "GUIDE":
                return getGuideCategoryArrayList();


        }
        return null;
    }

    /**
     * Each row pairs a label resource with the code passed to the listener; the order of the add
     * calls is the display order.
     */
    private ArrayList<CategoryItem> getMapCategoryArrayList() {
        ArrayList<CategoryItem> categoryItemArrayList = new ArrayList<>();
        categoryItemArrayList.add(new CategoryItem(R.string.build,"BUILD"));
        categoryItemArrayList.add(new CategoryItem(R.string.contents,"CONTENTS"));
        categoryItemArrayList.add(new CategoryItem(R.string.escape,"ESCAPE"));
        categoryItemArrayList.add(new CategoryItem(R.string.terrain,"TERRAIN"));
        categoryItemArrayList.add(new CategoryItem(R.string.pvp,"PVP"));
        categoryItemArrayList.add(new CategoryItem(R.string.parkour,"PARKOUR"));
        return  categoryItemArrayList;
    }

    /**
     * Skin categories: six rows, from BOY to SOLDIER.
     */
    private ArrayList<CategoryItem> getSkinCategoryArrayList() {
        ArrayList<CategoryItem> categoryItemArrayList = new ArrayList<>();
        categoryItemArrayList.add(new CategoryItem(R.string.boy,"BOY"));
        categoryItemArrayList.add(new CategoryItem(R.string.girl,"GIRL"));
        categoryItemArrayList.add(new CategoryItem(R.string.character,"CHARACTER"));
        categoryItemArrayList.add(new CategoryItem(R.string.game,"GAME"));
        categoryItemArrayList.add(new CategoryItem(R.string.animal,"ANIMAL"));
        categoryItemArrayList.add(new CategoryItem(R.string.soldier,"SOLDIER"));
        return  categoryItemArrayList;

    }

    /**
     * Seed categories: six kinds of terrain and structure.
     */
    private ArrayList<CategoryItem> getSeedCategoryArrayList() {
        ArrayList<CategoryItem> categoryItemArrayList = new ArrayList<>();
        categoryItemArrayList.add(new CategoryItem(R.string.mountain,"MOUNTAIN"));
        categoryItemArrayList.add(new CategoryItem(R.string.cave,"CAVE"));
        categoryItemArrayList.add(new CategoryItem(R.string.island,"ISLAND"));
        categoryItemArrayList.add(new CategoryItem(R.string.flat,"FLAT"));
        categoryItemArrayList.add(new CategoryItem(R.string.structure,"STRUCTURE"));
        categoryItemArrayList.add(new CategoryItem(R.string.village,"VILLAGE"));

        return  categoryItemArrayList;

    }

    /**
     * Mod categories: seven rows; the "MOB" and "CONTENTS" codes also appear in other types'
     * lists.
     */
    private ArrayList<CategoryItem> getModCategoryArrayList() {
        ArrayList<CategoryItem> categoryItemArrayList = new ArrayList<>();
        categoryItemArrayList.add(new CategoryItem(R.string.tools, "TOOLS"));
        categoryItemArrayList.add(new CategoryItem(R.string.furniture, "FURNITURE"));
        categoryItemArrayList.add(new CategoryItem(R.string.vehicle, "VEHICLE"));
        categoryItemArrayList.add(new CategoryItem(R.string.lucky_block, "LUCKY_BLOCK"));
        categoryItemArrayList.add(new CategoryItem(R.string.mob, "MOB"));
        categoryItemArrayList.add(new CategoryItem(R.string.items, "ITEMS"));
        categoryItemArrayList.add(new CategoryItem(R.string.contents, "CONTENTS"));

        return categoryItemArrayList;

    }

    /**
     * Texture categories: four resolution codes plus SHADER.
     */
    private ArrayList<CategoryItem> getTextureCategoryArrayList() {
        ArrayList<CategoryItem> categoryItemArrayList = new ArrayList<>();
        categoryItemArrayList.add(new CategoryItem(R.string.by16,"BY16"));
        categoryItemArrayList.add(new CategoryItem(R.string.by32,"BY32"));
        categoryItemArrayList.add(new CategoryItem(R.string.by64,"BY64"));
        categoryItemArrayList.add(new CategoryItem(R.string.by128,"BY128"));
        categoryItemArrayList.add(new CategoryItem(R.string.shader,"SHADER"));

        return categoryItemArrayList;
    }

    /**
     * The "INTERIOR" row takes its label from the build string, so it shows the same text as the
     * MAP "BUILD" row while sending a different code.
     */
    private ArrayList<CategoryItem> getGuideCategoryArrayList() {
        ArrayList<CategoryItem> categoryItemArrayList = new ArrayList<>();
        categoryItemArrayList.add(new CategoryItem(R.string.redstone,"REDSTONE"));
        categoryItemArrayList.add(new CategoryItem(R.string.command,"COMMAND"));
        categoryItemArrayList.add(new CategoryItem(R.string.farm,"FARM"));
        categoryItemArrayList.add(new CategoryItem(R.string.build,"INTERIOR"));
        categoryItemArrayList.add(new CategoryItem(R.string.mob,"MOB"));
        categoryItemArrayList.add(new CategoryItem(R.string.contents,"CONTENTS"));

        return categoryItemArrayList;
    }

    /**
     * Implemented by whoever calls setOnClick; name is the label as shown and category is the
     * code.
     */
    public interface selectClickListener{
        void onClick(String name, String category);
    }
}
