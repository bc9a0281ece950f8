// Stand-in for mrudultora's Colorpicker com.mrudultora.colorpicker.ColorAdapter: the grid of colour
// swatches (circles, squares or a given drawable tinted with the colour, built in code). Tapping a
// swatch ticks it, unticks the previous one and tells the OnColorItemClickListener; a default
// colour can be ticked beforehand, and the tick's colour (also per colour) and the sizes can be set.
package com.mrudultora.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mrudultora.colorpicker.listeners.OnColorItemClickListener;
import com.mrudultora.colorpicker.util.ColorItemShape;

import java.util.ArrayList;
import java.util.HashMap;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private final ArrayList<ColorPaletteItemModel> colorsList;
    private final Context context;
    private final OnColorItemClickListener listener;
    private ColorItemShape colorShape = ColorItemShape.SQUARE;
    private int drawableRes = 0;
    private int tickColor = Color.WHITE;
    private int customTickColor;
    private HashMap<Integer, Integer> customTickColorItems;
    private float tickSizeDp = 20;
    private float cardSizeDp = 40;

    public ColorAdapter(ArrayList<ColorPaletteItemModel> colorsList, Context context, ColorItemShape colorShape, OnColorItemClickListener listener) {
        this.colorsList = colorsList;
        this.context = context;
        this.colorShape = colorShape;
        this.listener = listener;
    }

    public ColorAdapter(ArrayList<ColorPaletteItemModel> colorsList, Context context, int drawableRes, OnColorItemClickListener listener) {
        this.colorsList = colorsList;
        this.context = context;
        this.drawableRes = drawableRes;
        this.listener = listener;
    }

    /** Ticks the first swatch of this colour, and only it. */
    public void setDefaultColor(int color) {
        boolean found = false;
        for (ColorPaletteItemModel item : colorsList) {
            item.setCheck(!found && item.getColor() == color);
            found |= item.isCheck();
        }
        notifyDataSetChanged();
    }

    public void setTickMarkColor(int color) {
        tickColor = color;
        notifyDataSetChanged();
    }

    /** The swatches whose colour is a key of colorItems get their tick in this colour. */
    public void customTickMarkColorForSomeColors(int color, HashMap<Integer, Integer> colorItems) {
        customTickColor = color;
        customTickColorItems = colorItems;
        notifyDataSetChanged();
    }

    public void customTickSize(float dimenDp) {
        tickSizeDp = dimenDp;
        notifyDataSetChanged();
    }

    public void customCardSize(float dimenDp) {
        cardSizeDp = dimenDp;
        notifyDataSetChanged();
    }

    /** The ticked swatch's position, or -1. */
    public int getColorPosition() {
        for (int i = 0; i < colorsList.size(); i++) {
            if (colorsList.get(i).isCheck()) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View swatch = new View(context);
        TextView tick = new TextView(context);
        tick.setText("\u2713");
        tick.setGravity(Gravity.CENTER);
        cell.addView(swatch);
        cell.addView(tick);
        return new ViewHolder(cell, swatch, tick);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ColorPaletteItemModel item = colorsList.get(position);
        int size = dp(cardSizeDp);
        int margin = dp(4);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        params.setMargins(margin, margin, margin, margin);
        holder.swatch.setLayoutParams(params);
        holder.tick.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        Drawable background;
        if (drawableRes != 0) {
            background = ContextCompat.getDrawable(context, drawableRes).mutate();
            background.setTint(item.getColor());
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(item.getColor());
            if (colorShape == ColorItemShape.CIRCLE) {
                shape.setShape(GradientDrawable.OVAL);
            } else {
                shape.setCornerRadius(dp(4));
            }
            background = shape;
        }
        holder.swatch.setBackground(background);

        holder.tick.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tickSizeDp);
        boolean custom = customTickColorItems != null && customTickColorItems.containsKey(item.getColor());
        holder.tick.setTextColor(custom ? customTickColor : tickColor);
        holder.tick.setVisibility(item.isCheck() ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            for (int i = 0; i < colorsList.size(); i++) {
                colorsList.get(i).setCheck(i == clicked);
            }
            notifyDataSetChanged();
            listener.onColorItemClick(clicked);
        });
    }

    @Override
    public int getItemCount() {
        return colorsList.size();
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final TextView tick;

        ViewHolder(View itemView, View swatch, TextView tick) {
            super(itemView);
            this.swatch = swatch;
            this.tick = tick;
        }
    }
}
