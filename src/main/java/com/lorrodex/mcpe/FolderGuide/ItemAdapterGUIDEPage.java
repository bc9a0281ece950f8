/*
 * Shows a list of guide pages, each an image above HTML text whose links can be tapped. The
 * constructor reads the screen width once and builds one layout-params object that every bound
 * image then shares, so all images get the same size. onBindViewHolder takes the image address and
 * text from the ItemGUIDEPage at the bound position, and Glide loads the image with its disk and
 * memory caches both turned off. A click-callback object can be stored through setOnClick.
 */
package com.lorrodex.mcpe.FolderGuide;

import android.app.Activity;
import android.graphics.Point;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderUtil.IRecyclerClickListener;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class ItemAdapterGUIDEPage extends RecyclerView.Adapter<ItemAdapterGUIDEPage.MyViewHolder> {

    private ArrayList<ItemGUIDEPage> arrayList;
    private Activity activity;
    private Point point;
    private Display display;
    private int width = 0;
    private FrameLayout.LayoutParams layoutParams;
    private selectClickListener selectClickListener;
    private ViewPager2 view_pager_2;


    public ItemAdapterGUIDEPage(ArrayList<ItemGUIDEPage> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;

        // Screen size is read only here, so the stored width is not refreshed later by this class.
        display = activity.getWindowManager().getDefaultDisplay();
        point = new Point();
        display.getSize(point);
        width = point.x;
        // Height keeps a 470:600 width-to-height ratio using integer division; a 1080-pixel-wide
        // screen gives 1080 * 600 / 470 = 1378 pixels.
        layoutParams = new FrameLayout.LayoutParams(width, width * 600 / 470);
        layoutParams.gravity = Gravity.CENTER;

    }

    @Override
    public ItemAdapterGUIDEPage.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_page, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemAdapterGUIDEPage.MyViewHolder holder, int position) {
        // The same params object is set on every image, so changing it would resize all bound
        // images at once.
        holder.imageView.setLayoutParams(layoutParams);
        // With both caches skipped, each bind fetches the image from its source again.
        Glide.with(holder.itemView.getContext())
                .load(arrayList.get(position).getImage())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.imageView);

        // Text is parsed as HTML, and the link movement method set next lets taps on its links be
        // handled.
        holder.text_view.setText(Html.fromHtml(arrayList.get(position).getText()));
        holder.text_view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, image_view_add;

        TextView text_view;
        MaterialCardView material_card_view_image;

        RelativeLayout relative_layout_edit_text;
        ImageView image_view_edit_image;


        IRecyclerClickListener listener;

        public void setListener(IRecyclerClickListener listener) {
            this.listener = listener;
        }

        /**
         * Looks up the image and text views that onBindViewHolder fills.
         */
        public MyViewHolder(final View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            text_view = view.findViewById(R.id.text_view);

        }
    }

    /**
     * Replaces any callback set before.
     */
    public void setOnClick(selectClickListener repeatListener) {
        this.selectClickListener = repeatListener;
    }

    public interface selectClickListener {

        void onEditTextClick(int position);

        void onEditImageClick(int position);

        void onMaterialCardViewClick(int position);

        void onClick(int position);
    }


    public interface OnItemClickListener {
         void onItemClick(int position);
    }

}
