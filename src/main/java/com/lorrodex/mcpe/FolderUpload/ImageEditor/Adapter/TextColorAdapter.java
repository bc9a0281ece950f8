/*
 * Fills a RecyclerView with a fixed palette of colour swatches for text and passes the picked
 * colour to ColorAdapterListener. The palette is created once in the constructor and positions
 * never shift, so an index identifies a colour. Selection is held in the static
 * ImageEditActivity.previousTextColorPosition, separate from the shape palette's field, so text
 * and shape choices are tracked independently. Clicking stores the position and redraws every row,
 * and binding the stored row shows its check mark and re-sends its colour.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> {
    Context context;
    /**
     * ARGB ints in display order; an index into it is what previousTextColorPosition records.
     */
    List<Integer> colorList;
    ColorAdapterListener listener;

    /**
     * Holds the swatch card and check mark found in one color_item row, looked up once per holder.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder{
        public MaterialCardView color_section;
        public ImageView image_view_check;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            color_section = (MaterialCardView)itemView.findViewById(R.id.material_card_view_color);
            image_view_check = (ImageView)itemView.findViewById(R.id.image_view_check);

        }
    }

    public TextColorAdapter(Context context, ColorAdapterListener listener)
    {
        this.context = context;
        // Built before any bind because getItemCount and onBindViewHolder read it with no null
        // check.
        this.colorList = genColorList(); //Generate list color
        this.listener = listener;


    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        // The parent gives layout params only; false lets RecyclerView attach the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.color_item,viewGroup,false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorViewHolder colorViewHolder, final int pos) {
        final int currentPos = pos;

        //Set Background for Color Section
        colorViewHolder.color_section.setCardBackgroundColor(colorList.get(pos));

        //Add Event
        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour is reported before the selection index changes.
                listener.onColorSelected(colorList.get(pos));
                ImageEditActivity.previousTextColorPosition = pos;
                // Every visible row is rebound so only one check mark stays visible, and this
                // row's rebind sends the same colour to the listener a second time.
                notifyDataSetChanged(); //We need set reset check view
            }
        });

        // Binding the stored row also notifies the listener, so the saved text colour is reported
        // again each time that row is bound, e.g. position 1 sends black once row 1 is laid out.
        if(ImageEditActivity.previousTextColorPosition == currentPos)
        {
            colorViewHolder.image_view_check.setVisibility(View.VISIBLE);
            listener.onColorSelected(colorList.get(pos));
        }
        else
        {
            // Needed because holders are reused and could still show another row's check mark.
            colorViewHolder.image_view_check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    /**
     * Returns 50 colours: 21 basic shades with white at index 0 and black at index 1, followed by
     * 29 extra named colours, each parsed from six-digit hex with full alpha.
     */
    private List<Integer> genColorList(){
        List<Integer> colorList = new ArrayList<>();
        //Start Generate Color
        colorList.add(Color.parseColor("#FFFFFF")); //Pure white
        colorList.add(Color.parseColor("#000000")); //Black
        colorList.add(Color.parseColor("#F44336")); //Red
        colorList.add(Color.parseColor("#E91E63")); //Pink
        colorList.add(Color.parseColor("#9C27B0")); //Purple
        colorList.add(Color.parseColor("#673AB7")); //Deep Purple
        colorList.add(Color.parseColor("#3F51B5")); //Indigo
        colorList.add(Color.parseColor("#2196F3")); //Blue
        colorList.add(Color.parseColor("#03A9F4")); //Light Blue
        colorList.add(Color.parseColor("#00BCD4")); //Cyan
        colorList.add(Color.parseColor("#009688")); //Teal
        colorList.add(Color.parseColor("#4CAF50")); //Green
        colorList.add(Color.parseColor("#8BC34A")); //Light Green
        colorList.add(Color.parseColor("#CDDC39")); //Lime
        colorList.add(Color.parseColor("#FFEB3B")); //Yellow
        colorList.add(Color.parseColor("#FFC107")); //Amber
        colorList.add(Color.parseColor("#FF9800")); //Orange
        colorList.add(Color.parseColor("#FF5722")); //Deep Orange
        colorList.add(Color.parseColor("#795548")); //Brown
        colorList.add(Color.parseColor("#9E9E9E")); //Grey
        colorList.add(Color.parseColor("#607D8B")); //Blue Grey


        colorList.add(Color.parseColor("#FF69B4")); //Hotpink
        colorList.add(Color.parseColor("#FF1493")); //Dark Pink
        colorList.add(Color.parseColor("#C71585")); //Medium Violet
        colorList.add(Color.parseColor("#DB7093")); //Pale Violet Red
        colorList.add(Color.parseColor("#FFA07A")); //Light Salmon
        colorList.add(Color.parseColor("#FA8072")); //Salmon
        colorList.add(Color.parseColor("#FF7F50")); //Coral
        colorList.add(Color.parseColor("#FF4500")); //Orange Red
        colorList.add(Color.parseColor("#8B2500")); //Orange Red Deep
        colorList.add(Color.parseColor("#A52A2A")); //Brown
        colorList.add(Color.parseColor("#B22222")); //Fire Brick
        colorList.add(Color.parseColor("#CD5C5C")); //Indian Red
        colorList.add(Color.parseColor("#F08080")); //Light coral
        colorList.add(Color.parseColor("#FF6347")); //Tomato
        colorList.add(Color.parseColor("#FFE4E1")); //Mistyrose
        colorList.add(Color.parseColor("#FFDAB9")); //PeachPuff
        colorList.add(Color.parseColor("#FFE4B5")); //Moccasin
        colorList.add(Color.parseColor("#FFDEAD")); //NavajoWhite
        colorList.add(Color.parseColor("#F5F5DC")); //Beige
        colorList.add(Color.parseColor("#FFFFF0")); //Ivory
        colorList.add(Color.parseColor("#FAFAD2")); //Light goldenrod yellow
        colorList.add(Color.parseColor("#FFFFE0")); //Light yellow
        colorList.add(Color.parseColor("#8B4513")); //Saddle brown
        colorList.add(Color.parseColor("#A0522D")); //Sienna
        colorList.add(Color.parseColor("#D2691E")); //Chocolate
        colorList.add(Color.parseColor("#CD853F")); //Peru
        colorList.add(Color.parseColor("#DEB887")); //Burly wood
        colorList.add(Color.parseColor("#F4A460")); //Sandy
        colorList.add(Color.parseColor("#B8860B")); //Dark golden rod

        return colorList;
    }

    /**
     * The host receives colorSelected as a packed ARGB int.
     */
    public interface ColorAdapterListener
    {
        void onColorSelected(int colorSelected);
    }
}
