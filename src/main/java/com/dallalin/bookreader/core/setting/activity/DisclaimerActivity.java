/*
 * A screen that shows disclaimer text loaded in the background. onCreate registers an event
 * receiver, asks the settings manager to load the asset text and shows the loading state. When a
 * ChapterListResult event carrying text arrives, the receiver switches to the content state and
 * fills the text view. The receiver is unregistered when the screen is destroyed.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.setting.response.ChapterListResult;
import com.dallalin.bookreader.core.setting.manager.SettingManager;

/**
 * @ClassName DisclaimerActivity
 * @Description 免责声明页面
 */
public class DisclaimerActivity extends BaseActivity {

    /**
     * Built with the field, so it holds this activity from construction; register in onCreate and
     * unregister in onDestroy bracket the time it receives events.
     */
    private DisclaimerEventReceiver subscriber = new DisclaimerEventReceiver(this);

    public DisclaimerActivity() {
        super("disclaimer");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the load is requested, so a result posted back quickly still has a
        // receiver.
        subscriber.register();
        setTitle(R.string.disclaimer_title);
        setContentView(R.layout.activity_disclaimer);
        SettingManager.getInstance().loadAssetTextAsync();
        // Status 0 stays until the receiver gets a result with a non-null data and switches to
        // status 1.
        showStatus(STATE_LOADING);
    }

    @Override
    protected void onDestroy() {
        subscriber.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DisclaimerActivity.class);
    }

    /**
     * 获取数据的Subscriber
     */
    private static class DisclaimerEventReceiver extends BaseEventSubscriber {

        private DisclaimerActivity activity;

        private DisclaimerEventReceiver(DisclaimerActivity activity) {
            this.activity = activity;
        }

        /**
         * Looks up the text view on every event, which works because onCreate sets the content
         * layout before the load is requested.
         */
        public void onEvent(ChapterListResult result) {
            // A result with a null data is ignored, and the page stays in status 0.
            if (result.data != null) {
                activity.showStatus(STATE_CONTENT);
                ((TextView)activity.findViewById(R.id.disclaimer_content)).setText(result.data);
            }
        }
    }

}
