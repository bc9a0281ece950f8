/*
 * Subclasses AppCompatAutoCompleteTextView without changing its behaviour, adding only the three
 * standard view constructors.
 */
package com.lorrodex.mcpe.FolderUtil;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field for layouts; it behaves as the AppCompat one.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Constructor for creating the view in code.
     */
    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    /**
     * Constructor used when a layout inflates the view.
     */
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflation with a default style attribute.
     */
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
