/*
 * Binds each download task to a list row: its name, a progress line and bar, and an action button
 * whose label follows the status. The progress text is coloured by status. Taps on the action and
 * delete buttons go to the child-click listener set by the activity instead of being handled here.
 */
package com.dallalin.bookreader.core.setting.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.item.DownloadItem;

public class DownloadListAdapter extends BaseQuickAdapter<DownloadItem, BaseViewHolder> {

    /**
     * Both colours are read once at construction; downloading rows use the active colour and all
     * others the default.
     */
    private int defaultColor;
    private int activeColor;

    public DownloadListAdapter(Context context) {
        super(R.layout.view_download_list_item);
        defaultColor = context.getResources().getColor(R.color.load_txt_color_9);
        activeColor = context.getResources().getColor(R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadItem item) {
        helper.setText(R.id.download_list_item_title, item.getDisplayName());
        helper.setText(R.id.download_list_item_progress_text,
                progressText(item.status, item.currentChapter, item.lastChapter));
        helper.setTextColor(R.id.download_list_item_progress_text, colorForStatus(item.status));
        ProgressBar progressBar = helper.getView(R.id.download_list_item_progress_bar);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max; a recycled row with max 10 showing chapter 40 of 120 would otherwise stick at 10.
        progressBar.setMax(item.lastChapter);
        progressBar.setProgress(item.currentChapter);
        helper.setText(R.id.download_list_item_button, statusText(item.status));
        // These calls route taps on the two buttons to the listener set with
        // setOnItemChildClickListener, which tells them apart by view id.
        helper.addOnClickListener(R.id.download_list_item_button);
        helper.addOnClickListener(R.id.download_list_item_delete);
    }

    /**
     * With a positive lastChapter the text shows both numbers, such as 40 and 120. With
     * lastChapter 0 or less, a downloading task shows the initialising text and any other status
     * the no-progress text.
     */
    private String progressText(int status, int currentChapter, int lastChapter) {
        return lastChapter > 0 ?
                AppUtils.appContext.getString(R.string.download_progress_format,
                        currentChapter, lastChapter) :
                status == DownloadBook.STATUS_DOWNLOADING ?
                        AppUtils.appContext.getString(R.string.download_progress_init) :
                        AppUtils.appContext.getString(R.string.download_progress_none);
    }

    private int colorForStatus(int status) {
        return status == DownloadBook.STATUS_DOWNLOADING ? activeColor : defaultColor;
    }

    /**
     * Text of the action button for each status code.
     */
    private String statusText(int status) {
        // Any status code not listed falls through to the finished label.
        switch (status) {
            case DownloadBook.STATUS_WAITING:
                return AppUtils.appContext.getString(R.string.download_status_wait);
            case DownloadBook.STATUS_DOWNLOADING:
                return AppUtils.appContext.getString(R.string.download_status_pause);
            case DownloadBook.STATUS_FAILED:
                return AppUtils.appContext.getString(R.string.download_status_failure);
            case DownloadBook.STATUS_PAUSED:
                return AppUtils.appContext.getString(R.string.download_status_download);
            default:
                return AppUtils.appContext.getString(R.string.download_status_finish);
        }
    }

}
