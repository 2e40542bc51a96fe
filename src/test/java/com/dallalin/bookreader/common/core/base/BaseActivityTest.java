package com.dallalin.bookreader.common.core.base;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class PageActivity extends BaseActivity {
        TextView content;
        int retries;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            content.setText("第一章");
            setContentView(content);
            setTitle2("书架");
        }

        @Override
        protected void onRetry() {
            retries++;
            showStatus(STATE_CONTENT);
        }
    }

    /** The one state view shown under the title bar. */
    private static View shown(PageActivity activity) {
        ViewGroup root = activity.findViewById(R.id.common_root_content);
        assertEquals(2, root.getChildCount());
        assertSame(activity.getTitleBar(), root.getChildAt(0));
        return root.getChildAt(1);
    }

    @Test
    public void showsEachStateAndTheErrorButtonRetries() throws Exception {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        assertSame(activity.content, shown(activity));
        assertEquals("书架", ((TextView) activity.findViewById(R.id.common_title_bar_title)).getText().toString());

        activity.showStatus(BaseActivity.STATE_LOADING);
        LottieAnimationView animation = shown(activity).findViewById(R.id.animation_view);
        long end = System.currentTimeMillis() + 5000;
        while (animation.getComposition() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(animation.getComposition());

        activity.showStatus(BaseActivity.STATE_EMPTY);
        activity.setEmptyText("书架是空的");
        assertEquals("书架是空的", ((TextView) shown(activity).findViewById(R.id.common_empty_text)).getText().toString());

        activity.showStatus(BaseActivity.STATE_ERROR);
        View button = shown(activity).findViewById(R.id.common_error_button);
        assertNull(activity.content.getParent());
        button.performClick();
        assertEquals(1, activity.retries);
        assertSame(activity.content, shown(activity));
        assertEquals(BaseActivity.STATE_CONTENT, activity.getStatus());
    }
}
