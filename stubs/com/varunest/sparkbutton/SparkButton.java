// Stand-in for varunest's com.varunest.sparkbutton.SparkButton: a toggle icon showing its active
// image when checked and its inactive one otherwise (attributes sparkbutton_activeImage /
// sparkbutton_inActiveImage / sparkbutton_iconSize, declared in res/values/attrs_standins.xml;
// a filled / empty star by default). playAnimation gives the icon a short pop; clicks go to the
// View's OnClickListener, and the owner sets the checked state.
package com.varunest.sparkbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrodex.mcpe.R;

public class SparkButton extends FrameLayout {

    private final ImageView imageView;
    private final int activeImage;
    private final int inActiveImage;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sparkbutton, defStyleAttr, 0);
        activeImage = a.getResourceId(R.styleable.sparkbutton_sparkbutton_activeImage, android.R.drawable.btn_star_big_on);
        inActiveImage = a.getResourceId(R.styleable.sparkbutton_sparkbutton_inActiveImage, android.R.drawable.btn_star_big_off);
        int iconSize = a.getDimensionPixelSize(R.styleable.sparkbutton_sparkbutton_iconSize, LayoutParams.WRAP_CONTENT);
        a.recycle();

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        imageView.setImageResource(inActiveImage);
    }

    public void setChecked(boolean checked) {
        imageView.setImageResource(checked ? activeImage : inActiveImage);
    }

    public void playAnimation() {
        imageView.animate().cancel();
        imageView.setScaleX(0.6f);
        imageView.setScaleY(0.6f);
        imageView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
