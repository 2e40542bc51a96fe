/*
 * A tap toggles between the collapsed and full views. The constructor sets the collapsed line
 * count and the end ellipsis, and the click listener flips expanded and resets the maximum number
 * of lines.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A long text shown in COLLAPSED_LINES lines; a tap expands it in full and another collapses it.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 4;

    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        // Setting a click listener also makes the view clickable, so a tap anywhere on the text
        // toggles it.
        setOnClickListener(v -> {
            expanded = !expanded;
            // Integer.MAX_VALUE lifts the line limit; the ellipsis stays set but no line is cut.
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }
}
