package com.lorrodex.mcpe.FolderUpload.ImageEditor.page;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Adapter.ThumbnailAdapter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.FiltersListFragmentListener;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.Filter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.SubFilter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.utils.ThumbnailItem;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the filters, each shown as a small preview of the image with the filter
 * applied. Picking one passes its Filter to the listener and closes the sheet (ThumbnailAdapter).
 */
public class FiltersListFragment extends BottomSheetDialogFragment {

    /**
     * Side of the square previews, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 150;

    FiltersListFragmentListener listener;
    RecyclerView recycler_view;
    /**
     * The image the previews are made from. It is only read, never changed.
     */
    private Bitmap sourceBitmap;

    /**
     * A new fragment each call, making its previews from the given bitmap.
     */
    public static FiltersListFragment getInstance(Bitmap bitmap) {
        FiltersListFragment fragment = new FiltersListFragment();
        fragment.sourceBitmap = bitmap;
        return fragment;
    }

    /**
     * Must be called before a preview is picked, because the adapter calls the listener without
     * a null check.
     */
    public void setListener(FiltersListFragmentListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters_list, container, false);

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        ThumbnailAdapter adapter = new ThumbnailAdapter(buildThumbnails(), listener, getContext(), this);
        recycler_view.setAdapter(adapter);

        view.findViewById(R.id.relative_layout_close).setOnClickListener(v -> dismiss());

        return view;
    }

    /**
     * One entry per filter, in the order shown; the first ("Normal") leaves the image unchanged.
     * No image (still loading) gives an empty list.
     */
    private List<ThumbnailItem> buildThumbnails() {
        List<ThumbnailItem> thumbnailItems = new ArrayList<>();
        if (sourceBitmap == null) {
            return thumbnailItems;
        }
        // Center-cropped to a square once; each filter then works on its own mutable copy.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(sourceBitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);

        addThumbnail(thumbnailItems, thumbnail, R.string.filter_normal);
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_bright, new BrightnessSubFilter(40));
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_dark, new BrightnessSubFilter(-40));
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_contrast, new ContrastSubFilter(1.5f));
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_soft, new ContrastSubFilter(0.7f));
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_vivid, new SaturationSubfilter(1.8f));
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_faded, new SaturationSubfilter(0.5f), new BrightnessSubFilter(20));
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_mono, new SaturationSubfilter(0f));
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_noir, new SaturationSubfilter(0f), new ContrastSubFilter(1.6f));
        addThumbnail(thumbnailItems, thumbnail, R.string.filter_punch, new ContrastSubFilter(1.3f), new SaturationSubfilter(1.4f));
        return thumbnailItems;
    }

    private void addThumbnail(List<ThumbnailItem> thumbnailItems, Bitmap thumbnail, int nameRes, SubFilter... subFilters) {
        ThumbnailItem item = new ThumbnailItem();
        item.filterName = getString(nameRes);
        for (SubFilter subFilter : subFilters) {
            item.filter.addSubFilter(subFilter);
        }
        item.image = item.filter.processFilter(thumbnail.copy(Bitmap.Config.ARGB_8888, true));
        thumbnailItems.add(item);
    }
}
