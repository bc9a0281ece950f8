/*
 * Shows a bottom sheet for choosing a shape drawable and a tint color. Taps in the two
 * RecyclerViews come back through the adapter callbacks, which store the choice in
 * selectedDrawable and colorSelected. The Done card then passes both to an
 * AddShapeFragmentListener. Done does not dismiss the sheet, so several shapes can be added in a
 * row; only the close view closes it.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter.ShapeAdapter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter.ShapeColorAdapter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.AddShapeFragmentListener;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class ShapeFragment extends BottomSheetDialogFragment implements ShapeAdapter.ShapeAdapterClickListener, ShapeColorAdapter.ColorAdapterListener {

    @SuppressLint("StaticFieldLeak")
    static ShapeFragment instance;

    AddShapeFragmentListener listener;
    RecyclerView recycler_view_shape, recycler_color;
    /**
     * Black and a circle are sent if Done is pressed before anything is tapped.
     */
    int colorSelected=Color.parseColor("#000000");
    private int selectedDrawable= R.drawable.drwable_circle;

    MaterialCardView material_card_view_done;

    /**
     * Should be called before "Done" is pressed; otherwise the host activity is used when it
     * implements the listener.
     */
    public void setListener(AddShapeFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the fragment on the first call and returns that same object afterwards, even after
     * it has been dismissed.
     */
    public static ShapeFragment getInstance() {
        if (instance == null)
            instance = new ShapeFragment();
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shape, container, false);

        recycler_view_shape = (RecyclerView)view.findViewById(R.id.recycler_view_shape);
        recycler_view_shape.setHasFixedSize(true);

        recycler_color = (RecyclerView) view.findViewById(R.id.recycler_color);
        recycler_color.setHasFixedSize(true);
        recycler_color.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));

        material_card_view_done = (MaterialCardView) view.findViewById(R.id.material_card_view_done);

        // The order here sets the order in which the shapes are listed.
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(R.drawable.drwable_circle);
        arrayList.add(R.drawable.drwable_triangle);
        arrayList.add(R.drawable.drwable_square);
        arrayList.add(R.drawable.drwable_rectangle);
        arrayList.add(R.drawable.drwable_arrow);
        arrayList.add(R.drawable.drwable_oval);
        arrayList.add(R.drawable.drwable_heart);
        arrayList.add(R.drawable.drwable_hand);


        view.findViewById(R.id.relative_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        material_card_view_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to the host activity only when no listener was set, then calls back
                // only if one is found, so Done does nothing otherwise.
                if (listener == null && getActivity() instanceof AddShapeFragmentListener)
                    listener = (AddShapeFragmentListener) getActivity();
                if (listener != null)
                    listener.onAddShapeButtonClick(selectedDrawable,colorSelected);
            }
        });

        ShapeColorAdapter colorAdapter = new ShapeColorAdapter(getContext(), this);
        recycler_color.setAdapter(colorAdapter);

        ShapeAdapter adapter = new ShapeAdapter(getContext(), arrayList, this,instance);
        recycler_view_shape.setAdapter(adapter);


        return view;
    }

    @Override
    public void onColorSelected(int color) {
        colorSelected = color;
    }

    @Override
    public void onShapeItemSelected(int selectedDrawable) {
            this.selectedDrawable = selectedDrawable;
    }
}
