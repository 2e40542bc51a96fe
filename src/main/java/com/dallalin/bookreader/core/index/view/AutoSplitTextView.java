/*
 * A TextView that inserts its own line breaks so that no line is wider than the space inside the
 * padding. It breaks at any character, not only at spaces. The rewrite happens during measurement,
 * only when both dimensions are exact and the view already has a size from an earlier layout. The
 * rewritten text replaces the view's text, and setAutoSplitEnabled can switch this off.
 */
package com.dallalin.bookreader.core.index.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends AppCompatTextView {
    /**
     * On by default; when false, onMeasure leaves the text untouched.
     */
    private boolean autoSplit = true;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth and getHeight are zero before the first layout, so the first measure pass never
        // splits; splitting starts on later passes.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY &&
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY &&
                getWidth() > 0 && getHeight() > 0 && autoSplit) {

            // The result becomes the view's text, so later passes split text that is already
            // split; its lines already fit and are copied unchanged.
            String newText = splitText(this);
            if (!TextUtils.isEmpty(newText)) {
                setText(newText);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean autoSplit) {
        this.autoSplit = autoSplit;
    }

    @NonNull
    private String splitText(TextView textView) {
        final String allText = textView.getText().toString();
        final Paint textPaint = textView.getPaint();

        // Only the content width counts, so the padding on both sides is subtracted.
        float textViewWidth = textView.getWidth()
                - textView.getPaddingLeft()
                - textView.getPaddingRight();

        // Carriage returns are dropped so that CRLF text splits the same way as LF text.
        String[] lines = allText.replaceAll("\r", "")
                .split("\n");
        StringBuilder newAllText = new StringBuilder();
        for (String line : lines) {
            // A line that fits is copied whole, which skips the per-character measuring.
            if (textPaint.measureText(line) <= textViewWidth) {
                newAllText.append(line);
            } else {
                final char[] chars = line.toCharArray();
                float lineWidth = 0;
                // Adds up character widths and starts a new line when the next character would
                // overflow. For example, with a width of 100 and characters 30 wide, three fit
                // (total 90); the fourth brings the total to 120 and causes a break.
                for (int i = 0; i != chars.length; ++i) {
                    final char ch = chars[i];
                    float charWidth = textPaint.measureText(String.valueOf(ch));
                    lineWidth += charWidth;
                    // a character wider than the whole line still takes a line of its own
                    if (lineWidth <= textViewWidth || lineWidth == charWidth) {
                        newAllText.append(ch);
                    } else {
                        newAllText.append("\n");
                        // Steps back so the character that overflowed is measured again as the
                        // first character of the new line.
                        i--;
                        // After this reset, the lineWidth == charWidth test lets the retried
                        // character through, so the loop always moves forward.
                        lineWidth = 0;
                    }
                }
            }
            // Every source line gets a newline, including the last one.
            newAllText.append("\n");
        }
        // The final newline is removed unless the original text ended with one; empty text becomes
        // "" again, which onMeasure skips.
        if (!allText.endsWith("\n")) {
            newAllText.deleteCharAt(newAllText.length() - 1);
        }

        return newAllText.toString();
    }
}
