/*
 * Shows a skin in 3D. onCreate reads a Bitmap and a background colour name from the launching
 * Intent, applies the theme before inflating the layout, sets the surface view's colour, and then
 * renders the bitmap. The colour name selects one of ten colour resources by exact string match.
 */
package com.lorrodex.mcpe.FolderUpload.UploadSkin;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;

import com.lorrodex.mcpe.FolderSkin.skinLib3D.ui.SkinView3DSurfaceView;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;

public class SkinViewerActivity extends AppCompatActivity {
    private SkinView3DSurfaceView skin3DSurfaceView;
    private Bitmap bitmap;
    private String skinBackgroundColorName;

    private ImageView image_view_back;
    private TextView text_view_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras come from whatever starts this activity. The Bitmap arrives as a Parcelable
        // and is null when it is absent, which the render check at the end handles.
        bitmap = (Bitmap) getIntent().getParcelableExtra("receivedImage");
        skinBackgroundColorName = getIntent().getStringExtra("receivedColor");

        // The theme is set before setContentView so that the inflated views use it.
        setTheme(R.style.LightTheme);
        setContentView(R.layout.activity_skin_viewer);

        image_view_back = findViewById(R.id.image_view_back);
        text_view_title = findViewById(R.id.text_view_title);
        image_view_back.setOnClickListener(v -> finish());

        StatusBarUtil statusBarUtil = new StatusBarUtil(this);
        statusBarUtil.setStatusBarHide(findViewById(R.id.relative_layout));

        skin3DSurfaceView = findViewById(R.id.new_skin_3d_surface_view);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer.
        skin3DSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // Names are matched exactly and case-sensitively; any other name leaves the surface's
        // background unset here. Only white_edit also turns the title text and the back icon
        // black.
        if (skinBackgroundColorName.equals("white_edit")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.white_edit);
            text_view_title.setTextColor(getColor(R.color.black));
            ImageViewCompat.setImageTintList(image_view_back, ColorStateList.valueOf(getColor(R.color.black)));
        } else if (skinBackgroundColorName.equals("dark_deep")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.dark_deep);
        } else if (skinBackgroundColorName.equals("dark_light")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.dark_light);
        } else if (skinBackgroundColorName.equals("hot_red")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.hot_red);
        } else if (skinBackgroundColorName.equals("hot_green")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.hot_green);
        } else if (skinBackgroundColorName.equals("hot_blue")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.hot_blue);
        } else if (skinBackgroundColorName.equals("hot_pink")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.hot_pink);
        } else if (skinBackgroundColorName.equals("hot_yellow")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.hot_yellow);
        } else if (skinBackgroundColorName.equals("hot_purple")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.hot_purple);
        } else if (skinBackgroundColorName.equals("hot_orange")) {
            skin3DSurfaceView.setBackgroundColorFromColorResource(R.color.hot_orange);
        }

        // Without a bitmap, no render call is made.
        if (bitmap != null) skin3DSurfaceView.render(bitmap);
    }
}
