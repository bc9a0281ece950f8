/*
 * Presents a bottom sheet grid of color swatches through the color picker library's ColorAdapter
 * and returns the chosen color and its position to one of two listeners. Configuration uses
 * chainable setters that only store values; perform reads them once while the view is being
 * created, so they must be called before the sheet is shown. onCreateView inflates the layout,
 * then perform fills the default palette if no colors were added, builds the adapter and wires the
 * select card. A direct listener fires as soon as a swatch is tapped and closes the sheet, while
 * the select listener fires only when the select card is pressed.
 */
package com.lorrodex.mcpe.FolderUpload.Dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.R;
import com.mrudultora.colorpicker.ColorAdapter;
import com.mrudultora.colorpicker.ColorPaletteItemModel;
import com.mrudultora.colorpicker.listeners.OnColorItemClickListener;
import com.mrudultora.colorpicker.listeners.OnDirectSelectColorListener;
import com.mrudultora.colorpicker.listeners.OnSelectColorListener;
import com.mrudultora.colorpicker.util.ColorItemShape;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomColorPickerDialog extends BottomSheetDialogFragment implements OnColorItemClickListener{

    private int columns = 6;
    /**
     * 0 marks "no default" in perform, so a default color whose int value is 0 is never applied.
     */
    private int defaultColor = 0;
    /**
     * 0 means no drawable, and the swatches then use colorShape instead.
     */
    private int itemDrawableRes = 0;
    /**
     * -1 marks "no tick color" in perform; it is also the int value of opaque white, so opaque
     * white is never applied through setTickColor(int).
     */
    private int tickColor = -1;
    private View view;
    private RelativeLayout colorPaletteRelLayout;
    private RecyclerView recyclerViewColors;
    private MaterialCardView material_card_view_select;
    private OnSelectColorListener selectColorListener;
    private OnDirectSelectColorListener directSelectColorListener;
    private final Context context;
    /**
     * Created empty by the constructor; the setColors methods only append, so repeated calls add
     * to the colors already listed.
     */
    private final ArrayList<ColorPaletteItemModel> colorsList;
    /**
     * Stays null unless the varargs setTickColor is called, and perform passes it to the adapter
     * only in that case.
     */
    private HashMap<Integer, Integer> colorItems;
    private ColorAdapter colorAdapter;
    private ColorItemShape colorShape = ColorItemShape.SQUARE;
    /**
     * -1 means no swatch has been tapped in this sheet yet.
     */
    private int selectedColorPosition = -1;
    /**
     * These flags record whether the size setters were called, so even a size of 0 set through
     * them is still applied.
     */
    private boolean cardSizeChanged = false;
    private boolean tickSizeChanged = false;
    private float tickSizeDimen = 0;
    private float cardViewDimen = 0;

    public CustomColorPickerDialog(Context context) {
        this.context = context;
        colorsList = new ArrayList<>();
    }

    public CustomColorPickerDialog() {
        // With no context, perform returns at once and the resource-based setColors calls add
        // nothing, so the grid stays empty.
        this(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_color_picker, container, false);

        setCancelable(true);
        colorPaletteRelLayout = view.findViewById(R.id.colorPaletteRelLayout);
        recyclerViewColors = view.findViewById(R.id.recyclerViewColors);
        material_card_view_select = view.findViewById(R.id.material_card_view_select);

        view.findViewById(R.id.relative_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // This must run after the views above are looked up, because perform attaches the adapter
        // and the click listener to them.
        perform();

        return view;
    }

    @Override
    public void onColorItemClick(int position) {
        // The position is stored even when there is no direct listener, so that the select card
        // can use it later.
        this.selectedColorPosition = position;
        // With a direct listener, a tap selects the color and closes the sheet in one step.
        if (directSelectColorListener != null && colorsList != null) {
            final int color = colorsList.get(selectedColorPosition).getColor();
            directSelectColorListener.onDirectColorSelected(color, selectedColorPosition);
            dismiss();
        }
    }

    private void perform() {

        if (context == null) return;
        // The default_colors palette is used only when no colors were added before the view was
        // created.
        if (colorsList == null || colorsList.isEmpty()) setColors();

        // A drawable resource takes priority over the shape setting.
        if (itemDrawableRes != 0)
            colorAdapter = new ColorAdapter(colorsList, context, itemDrawableRes, this);
        else
            colorAdapter = new ColorAdapter(colorsList, context, colorShape, this);

        // The per-color tick map is passed together with tickColor as its default.
        if (colorItems != null) {
            colorAdapter.customTickMarkColorForSomeColors(tickColor, colorItems);
        }

        if (defaultColor != 0) {
            colorAdapter.setDefaultColor(defaultColor);
        }

        if (tickColor != -1) {
            colorAdapter.setTickMarkColor(tickColor);
        }

        if (tickSizeChanged) {
            colorAdapter.customTickSize(tickSizeDimen);
        }

        if (cardSizeChanged) {
            colorAdapter.customCardSize(cardViewDimen);
        }

        // Column
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        recyclerViewColors.setLayoutManager(gridLayoutManager);
        recyclerViewColors.setAdapter(colorAdapter);

        material_card_view_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a select listener, pressing the card does nothing. Otherwise the color
                // tapped in this sheet comes first, then the adapter's own selected position, and
                // with neither the sheet simply closes.
                if (selectColorListener != null && colorsList != null) {
                    if (selectedColorPosition != -1) {
                        final int color = colorsList.get(selectedColorPosition).getColor();
                        selectColorListener.onColorSelected(color, selectedColorPosition);
                        dismissDialog();
                    }else if (colorAdapter.getColorPosition() != -1) {
                        int colorPosition = colorAdapter.getColorPosition();
                        final int color = colorsList.get(colorPosition).getColor();
                        selectColorListener.onColorSelected(color, colorPosition);
                        dismissDialog();
                    }else {
                        dismissDialog();
                    }
                }
            }
        });
    }

    public CustomColorPickerDialog setOnSelectColorListener(OnSelectColorListener selectColorListener) {
        this.selectColorListener = selectColorListener;
        return CustomColorPickerDialog.this;
    }

    public CustomColorPickerDialog setOnDirectSelectColorListener(OnDirectSelectColorListener directSelectColorListener) {
        this.directSelectColorListener = directSelectColorListener;
        return CustomColorPickerDialog.this;
    }

    /**
     * Reads R.array.default_colors; getColor(i, 0) gives 0 for any entry that is not a color.
     */
    public CustomColorPickerDialog setColors() {
        if (context == null) return CustomColorPickerDialog.this;
        final TypedArray typedArray = context.getResources().obtainTypedArray(R.array.default_colors);
        for (int i = 0; i < typedArray.length(); i++) {
            colorsList.add(new ColorPaletteItemModel(typedArray.getColor(i, 0), false));
        }
        // Recycle is called only after every entry has been read, because the TypedArray cannot be
        // used afterwards.
        typedArray.recycle();
        return CustomColorPickerDialog.this;
    }

    public CustomColorPickerDialog setColors(int arrayRes) {
        if (context == null) return CustomColorPickerDialog.this;
        final TypedArray typedArray = context.getResources().obtainTypedArray(arrayRes);
        for (int i = 0; i < typedArray.length(); i++) {
            colorsList.add(new ColorPaletteItemModel(typedArray.getColor(i, 0), false));
        }
        typedArray.recycle();
        return CustomColorPickerDialog.this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, and any colors
     * before that string stay in the list.
     */
    public CustomColorPickerDialog setColors(ArrayList<String> colors) {
        for (String color : colors) {
            int colorInt = Color.parseColor(color);
            colorsList.add(new ColorPaletteItemModel(colorInt, false));
        }
        return CustomColorPickerDialog.this;
    }

    public CustomColorPickerDialog setColors(int... colors) {
        for (int color : colors) {
            colorsList.add(new ColorPaletteItemModel(color, false));
        }
        return CustomColorPickerDialog.this;
    }


    public CustomColorPickerDialog setColorItemShape(ColorItemShape shape) {
        this.colorShape = shape;
        return CustomColorPickerDialog.this;
    }


    public CustomColorPickerDialog setColorItemDrawable(int drawableRes) {
        this.itemDrawableRes = drawableRes;
        return CustomColorPickerDialog.this;
    }

    public CustomColorPickerDialog setColumns(int numberCols) {
        columns = numberCols;
        return CustomColorPickerDialog.this;
    }

    public CustomColorPickerDialog setDefaultSelectedColor(int color) {
        defaultColor = color;
        return CustomColorPickerDialog.this;
    }

    public CustomColorPickerDialog setDefaultSelectedColor(String color) {
        // Color.parseColor throws IllegalArgumentException on an unparsable string, and the stored
        // default is then left unchanged.
        defaultColor = Color.parseColor(color);
        return CustomColorPickerDialog.this;
    }

    public CustomColorPickerDialog setTickColor(int colorInt) {
        tickColor = colorInt;
        return CustomColorPickerDialog.this;
    }

    /**
     * Each listed color maps to itself; for example, setTickColor(Color.BLACK, Color.WHITE) sets
     * the default tick to black and gives a map of {WHITE to WHITE}.
     */
    public CustomColorPickerDialog setTickColor(int defaultTickColor, int... colorCodeList) {
        tickColor = defaultTickColor;
        colorItems = new HashMap<>();
        for (int i : colorCodeList) colorItems.put(i, i);
        return CustomColorPickerDialog.this;
    }

    public RelativeLayout getDialogBaseLayout() {
        return colorPaletteRelLayout;
    }

    /**
     * Dismisses only when a dialog exists and is showing, so calling this on a sheet that is not
     * shown does nothing.
     */
    public void dismissDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * The value is stored as a float and handed to the adapter's customCardSize in perform.
     */
    public CustomColorPickerDialog setColorItemDimenInDp(int dimen) {
        cardSizeChanged = true;
        cardViewDimen = dimen;
        return CustomColorPickerDialog.this;
    }

    public CustomColorPickerDialog setTickDimenInDp(int dimen) {
        tickSizeChanged = true;
        tickSizeDimen = dimen;
        return CustomColorPickerDialog.this;
    }


}
