/*
 * Binds each guide page from a GuideItemHandler to an editing card in a ViewPager2, showing the
 * page's image, or a placeholder with an add icon, above its HTML text. Taps on the card, the
 * edit-image icon and the text area are passed out through selectClickListener with the bound
 * position, and the activity decides what to open. The add, remove and set methods change the
 * handler, which persists at once, and then tell the pager to re-bind. The image size is computed
 * once from the screen width and shared by every card.
 */
package com.lorrodex.mcpe.FolderUpload.UploadGuide;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderUtil.IRecyclerClickListener;
import com.lorrodex.mcpe.R;

public class GuidePageEditAdapter extends RecyclerView.Adapter<GuidePageEditAdapter.MyViewHolder> {

    private Activity activity;
    private GuideItemHandler guideItemHandler;
    private int width = 0;
    private Display display;
    private Point point;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Set through setOnClick and used without a null check by every tap handler, so it must be set
     * before pages can be tapped.
     */
    private selectClickListener selectClickListener;

    private ViewPager2 view_pager_2;

    public GuidePageEditAdapter(GuideItemHandler guideItemHandler, Activity activity) {
        this.guideItemHandler = guideItemHandler;
        this.activity = activity;
        display = activity.getWindowManager().getDefaultDisplay();
        point = new Point();
        display.getSize(point);
        // The image uses the full screen width with a 470:600 width-to-height ratio. For a 1080 px
        // wide screen the height is 1080*600/470 = 1378 after integer division.
        width = point.x;

        //ImageView SetView
        layoutParams = new FrameLayout.LayoutParams(width, width * 600 / 470);
        layoutParams.gravity = Gravity.CENTER;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_edit, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.imageView.setLayoutParams(layoutParams);

        // With an image, the add icon hides and the edit-image icon shows. Without one the roles
        // swap and a background color fills the image view. Caches are skipped so that a file
        // rewritten under the same URI loads fresh.
        if (guideItemHandler.get(position).getUri() != null) {

            Glide.with(holder.itemView.getContext())
                    .load(guideItemHandler.get(position).getUri())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.imageView);
            holder.image_view_add.setVisibility(View.GONE);
            holder.image_view_edit_image.setVisibility(View.VISIBLE);

        } else {

            Glide.with(holder.itemView.getContext())
                    .load(R.color.background_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.imageView);
            holder.image_view_add.setVisibility(View.VISIBLE);
            holder.image_view_edit_image.setVisibility(View.GONE);

        }

        holder.image_view_edit_image.setOnClickListener(view -> selectClickListener.onEditImageClick(position));

        holder.relative_layout_edit_text.setOnClickListener(view -> selectClickListener.onEditTextClick(position));

        // HTML text is rendered when it is not blank; blank or empty text shows a fixed
        // placeholder prompt instead of an empty view.
        if (Html.fromHtml(guideItemHandler.get(position).getText()) != null&&!guideItemHandler.get(position).getText().isBlank()) {
            holder.text_view.setText(Html.fromHtml(guideItemHandler.get(position).getText()));
        } else {
            holder.text_view.setText("Please Write Text Here");
        }
        // Makes links in the rendered HTML respond to taps.
        holder.text_view.setMovementMethod(LinkMovementMethod.getInstance());


        holder.image_view_edit_image.setOnClickListener(view -> selectClickListener.onEditImageClick(position));

        // All listeners capture position at bind time; removeItem re-binds later pages so the
        // captured values shift with them.
        holder.material_card_view_image.setOnClickListener(view -> selectClickListener.onMaterialCardViewClick(position));

    }

    @Override
    public int getItemCount() {
        return guideItemHandler.size();
    }

    public void addItem(GuideItem guideItem) {
        guideItemHandler.addItem(guideItem.getUri(), guideItem.getText());
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored. The range notify re-binds every page from position
        // on, so their click listeners get the new indices.
        if (position >= 0 && position < guideItemHandler.size()) {
            guideItemHandler.removeItem(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, guideItemHandler.size());
        }
    }

    public void setItem(Uri uri, String text, int position) {
        guideItemHandler.setItem(uri, text, position);
        // Like addItem, this notifies the whole data set, so every page is re-bound.
        notifyDataSetChanged();
    }

    public void setOnClick(selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView image_view_add;
        ImageView image_view_edit_image;
        MaterialCardView material_card_view_image;
        RelativeLayout relative_layout_edit_text;
        TextView text_view;
        IRecyclerClickListener listener;

        public void setListener(IRecyclerClickListener listener) {
            this.listener = listener;
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            text_view = itemView.findViewById(R.id.text_view);
            image_view_add = itemView.findViewById(R.id.image_view_add);
            image_view_edit_image = itemView.findViewById(R.id.image_view_edit_image);
            material_card_view_image = itemView.findViewById(R.id.material_card_view_image);
            relative_layout_edit_text = itemView.findViewById(R.id.relative_layout_edit_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Callbacks for the tappable parts of a page; each receives the adapter position the view was
     * bound at.
     */
    public interface selectClickListener {
        void onMaterialCardViewClick(int position);

        void onEditImageClick(int position);

        void onEditTextClick(int position);

        void onClick(int position);
    }
}
