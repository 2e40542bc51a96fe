/*
 * Lists offline downloads held by a bound download service and lets the user pause, resume or
 * delete them. onCreate builds the list, binds the service and shows the loading state. Once
 * connected, the activity registers its task and progress listeners, takes the service's task list
 * and hands it to the adapter. Later service callbacks only notify the adapter of changes, by
 * position or as a whole, so the rows follow whatever that list holds. Deleting shows a loading
 * view that the service's stop callback removes, and onDestroy unbinds and drops both listeners.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.dialog.ConfirmDialog;
import com.dallalin.bookreader.core.setting.adapter.DownloadListAdapter;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.item.DownloadItem;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.GooglePlayManager;

import java.util.List;

/**
 * @ClassName DownloadListActivity
 * @Description 离线下载列表的Activity
 */
public class DownloadListActivity extends BaseActivity {

    /**
     * Null until the service connects. refreshList and updateEmptyState read it, and both depend
     * on onServiceConnected having set it.
     */
    private List<DownloadItem> items;

    /**
     * Null before connection and again after disconnection or destroy, so the click handlers check
     * it before acting.
     */
    private DownloadService.DownloadApi downloadBinder;
    private ServiceConnection serviceConnection;
    private DownloadService.DownloadTaskListener taskListener;
    private DownloadService.DownloadProgressListener progressListener;

    private DownloadListAdapter adapter;

    public DownloadListActivity() {
        super("download_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.download_title);
        setContentView(R.layout.activity_download_list);
        initViews();
        bindDownloadService();
        // The loading state lasts until onServiceConnected or onTasksLoaded calls refreshList.
        showStatus(STATE_LOADING);
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.download_recycler_view);
        adapter = new DownloadListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    /**
     * Confirming the dialog only starts the GooglePlayManager login; the tapped download is not
     * acted on afterwards.
     */
    private void onDownloadDialogConfirm(DialogInterface dialogInterface, int i) {
        GooglePlayManager.getInstance().login(this);
    }

    /**
     * Returns true in every case, so the long press is consumed even when nothing is deleted
     * because the item or the service is missing.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        DownloadItem downloadItem = (DownloadItem)adapter.getItem(position);
        if (downloadItem != null && downloadBinder != null) {
            confirmDelete(downloadItem);
        }
        return true;
    }

    private void bindDownloadService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The binder is cast to DownloadApi, so the service must hand out that type when
                // bound.
                downloadBinder = (DownloadService.DownloadApi)iBinder;
                downloadBinder.addTaskListener(taskListener);
                downloadBinder.addProgressListener(progressListener);
                // The list is taken from the service and not copied here; later callbacks only
                // notify the adapter, so they rely on the service updating this same list.
                items = downloadBinder.getTasks();
                refreshList();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                downloadBinder.removeTaskListener(taskListener);
                downloadBinder.removeProgressListener(progressListener);
                downloadBinder = null;
            }
        };
        // Pause and start change one row and notify by position. A stop ends the delete begun in
        // deleteItem, so it removes that loading view, redraws all rows and checks for an empty
        // list.
        taskListener = new DownloadService.DownloadTaskListener() {
            @Override
            public void onTaskAdded(int position, String bookId, DownloadItem item) {
                refreshList();
            }

            @Override
            public void onTaskPaused(int position, String bookId, DownloadItem item) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onTaskStarted(int position, String bookId, DownloadItem item) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onTaskStopped(int position, String bookId, DownloadItem item) {
                dismissLoading();
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onTasksLoaded() {
                refreshList();
            }
        };
        // Ready, progress and failure redraw the single row at index i; a finished task redraws
        // all rows and checks for an empty list.
        progressListener = new DownloadService.DownloadProgressListener() {
            @Override
            public void onTaskReady(int i, String bookId) {
                adapter.notifyItemChanged(i);
            }

            @Override
            public void onTaskProgress(int i, String bookId, int now, int last) {
                adapter.notifyItemChanged(i);
            }

            @Override
            public void onTaskFinished(int i, String bookId, int last) {
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onTaskFailed(int i, String bookId) {
                adapter.notifyItemChanged(i);
            }
        };
        // BIND_AUTO_CREATE creates the service if needed, and the connection arrives later through
        // the callback, so the fields above stay null until then.
        bindService(new Intent(this, DownloadService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void refreshList() {
        // The adapter always gets the service's live list, so tasks added later are shown. With
        // no items the empty status is shown.
        adapter.setNewData(items);
        showStatus(items.isEmpty() ? STATE_EMPTY : STATE_CONTENT);
    }

    /**
     * Only switches to the empty state and never back to content; refreshList is what restores
     * content when tasks appear.
     */
    private void updateEmptyState() {
        if (items.isEmpty()) {
            showStatus(STATE_EMPTY);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DownloadItem downloadItem = (DownloadItem)adapter.getItem(position);
        if (downloadItem != null && downloadBinder != null) {
            if (R.id.download_list_item_button == view.getId()) {
                // Pausing and resuming both need a logged-in account; without one, a confirm
                // dialog offers login and the tap does nothing else.
                if (!GooglePlayManager.getInstance().isLoggedIn()) {
                    new ConfirmDialog(this, false)
                            .setOnConfirmListener(this::onDownloadDialogConfirm)
                            .show();
                    return;
                }
                // Statuses 0 and 1 pause the task, 2 and 3 start it.
                switch (downloadItem.status) {
                    // Waiting and downloading tasks are paused, failed and paused ones are
                    // started, and any other status code ignores the tap.
                    case DownloadBook.STATUS_WAITING: {
                        downloadBinder.pauseTask(downloadItem.bookId);
                        break;
                    }
                    case DownloadBook.STATUS_DOWNLOADING: {
                        downloadBinder.pauseTask(downloadItem.bookId);
                        break;
                    }
                    case DownloadBook.STATUS_FAILED: {
                        downloadBinder.startTask(downloadItem.bookId);
                        break;
                    }
                    case DownloadBook.STATUS_PAUSED: {
                        downloadBinder.startTask(downloadItem.bookId);
                        break;
                    }
                    default:
                        break;
                }
            } else if (R.id.download_list_item_delete == view.getId()) {
                confirmDelete(downloadItem);
            }
        }
    }

    /**
     * Delete is the positive button and cancel the negative one; only the positive path reaches
     * deleteItem.
     */
    private void confirmDelete(DownloadItem item) {
        showCustomDialog(null,
                getString(R.string.download_dialog_delete_title, item.bookName),
                getString(R.string.common_string_delete),
                getString(R.string.common_string_cancel),
                (dialogInterface, i) -> deleteItem(item, dialogInterface, i),
                DownloadListActivity::dismissDialog);
    }

    /**
     * Uses downloadBinder without its own check, relying on both callers having checked it before
     * opening the dialog.
     */
    private void deleteItem(DownloadItem item, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Loading stays up until onTaskStopped dismisses it.
        showLoading();
        downloadBinder.stopTask(item.bookId);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Unbinding does not trigger onServiceDisconnected, so the listeners are removed here as
        // well.
        unbindService(serviceConnection);
        if (downloadBinder != null) {
            downloadBinder.removeTaskListener(taskListener);
            downloadBinder.removeProgressListener(progressListener);
            downloadBinder = null;
        }
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DownloadListActivity.class);
    }

}
