/*
 * Shows a hidden overlay frame with a tips text and a rounded no-ad button, both recoloured from
 * the reader's page style. Taps on the button and taps on the frame itself each pass through their
 * own one-second throttle before reaching the ActionListener, and are dropped when no listener is
 * set. Callers make it appear with show, remove it with hide and query it with isShowing.
 */
package com.dallalin.bookreader.core.reader.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.view.RoundCornerButton;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.enmus.ReaderDrawerStyle;
import com.dallalin.bookreader.core.reader.page.PageStyle;

public class BookReaderActionView extends FrameLayout {
    private RoundCornerButton noAdButton;
    private TextView tipsView;
    
    public BookReaderActionView(@NonNull Context context) {
        super(context);
        initView();
    }
    
    public BookReaderActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public BookReaderActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookReaderActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    
    private void initView() {
        // Inflating into this attaches the layout's children to this frame, so the findViewById
        // calls below must come after it.
        inflate(getContext(), R.layout.view_book_reader_action_view, this);
        tipsView = findViewById(R.id.book_reader_action_tips);
        noAdButton = findViewById(R.id.book_reader_action_no_ad);
        
        // The button and the frame each get their own listener instance, so each keeps its own
        // lastClickTime and they are throttled independently.
        noAdButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onDebouncedClick() {
                if (actionListener != null) {
                    actionListener.onNoAdClick();
                }
            }
        });
        
        setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onDebouncedClick() {
                if (actionListener != null) {
                    actionListener.onViewClick();
                }
            }
        });
        
        // Colours start from the stored page style; later style changes have to be pushed in
        // through setPageStyle.
        setPageStyle(ReaderSettings.getInstance().getPageStyle());
        
        // Starts GONE, so the overlay takes no layout space until show is called.
        hide();
    }
    
    public void setPageStyle(PageStyle pageStyle) {
        ReaderDrawerStyle readerDrawerStyle = ReaderDrawerStyle.fromPageStyle(pageStyle);
        // Uses the colour the tab-text state list gives for the selected state, falling back to 0
        // (fully transparent) when no entry matches.
        int buttonTextColor = getContext().getResources().getColorStateList(readerDrawerStyle.tabText).getColorForState(new int[]{android.R.attr.state_selected}, 0);
        int buttonBgColor = getContext().getResources().getColor(readerDrawerStyle.textSelected);
        noAdButton.setTextColor(buttonTextColor);
        noAdButton.setButtonBgColor(buttonBgColor);
        // The tips text follows the page's own text colour rather than the drawer style.
        tipsView.setTextColor(ContextCompat.getColor(getContext(), pageStyle.getTextColor()));
    }
    
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }
    
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }
    
    /**
     * Both INVISIBLE and GONE count as not showing.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
    
    /**
     * Read at click time, so a listener set after construction still receives clicks.
     */
    ActionListener actionListener;
    
    public void setOnActionEventListener(ActionListener listener) {
        actionListener = listener;
    }
    
    public interface ActionListener {
        void onNoAdClick();
        
        void onViewClick();
    }
    
    /**
     * Inner (non-static) so the subclasses can reach actionListener. A click is forwarded only
     * when more than 1000 ms have passed since the last forwarded one. For example, taps at t,
     * t+600 and t+1000 forward only the first, because 1000 is not greater than 1000; a tap at
     * t+1001 would pass.
     */
    public abstract class ThrottledClickListener implements View.OnClickListener {
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime > 1000) {
                onDebouncedClick();
                // Updated only on a forwarded click, so the gap is measured from the last accepted
                // tap and not from the last tap.
                lastClickTime = now;
            }
        }

        protected abstract void onDebouncedClick();
    }
}
