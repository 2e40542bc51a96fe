/*
 * Runs queued book downloads one at a time. Tasks are loaded from the download table in onCreate
 * and then added or controlled through the binder's DownloadApi, while the single-thread executor
 * runs runTask for the current task. runTask fetches each uncached chapter and reports through
 * DownloadHandler messages. On the handler's looper, markReady, updateProgress and the finish,
 * fail, pause and stop steps update the item, the database and the listeners. Each end step clears
 * the current task and calls startNextTask, which chains the next download. Volatile flags that
 * runTask checks before each chapter carry pause and stop requests for the running task.
 */
package com.dallalin.bookreader.core.setting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.common.util.NetworkUtil;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.model.BookToc;
import com.dallalin.bookreader.core.index.response.SearchStateResult;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.control.ChapterContentLoader;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.manager.SettingDataManager;
import com.dallalin.bookreader.core.setting.item.DownloadItem;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务.
 */
public class DownloadService extends Service {

    /**
     * These are the outcome codes of one runTask pass, and notifyResult turns each of them into a
     * handler message.
     */
    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_PAUSED = 3;
    public static final int RESULT_STOPPED = 4;
    public static final int RESULT_ABORTED = 5;

    /**
     * This singleton supplies the download DAO that persists every change to status, timestamp and
     * chapter counts.
     */
    private SettingDataManager dataStore;

    /**
     * Progress listeners receive ready, progress, finished and failed events, and task listeners
     * receive load, add, start, pause and stop events; the binder fills both lists.
     */
    private final List<DownloadProgressListener> progressListeners;
    private final List<DownloadTaskListener> taskListeners;

    /**
     * Holds all queued tasks in insertion order. Finished and stopped tasks are removed, while
     * failed and paused ones stay. The binder's getTasks hands out this same list object.
     */
    private final List<DownloadItem> tasks;
    private final DownloadEventSubscriber eventSubscriber;
    private final DownloadHandler handler;
    /**
     * runTask is submitted only from startTask, which is reached only while no task is current,
     * and the single thread keeps two passes from overlapping.
     */
    private final ExecutorService executor;

    /**
     * Holds the running task and its index in tasks when it was picked. runTask reads both from
     * the executor thread, so they are volatile, and clearCurrentTask resets them to null and -1.
     */
    private volatile DownloadItem currentTask;
    private volatile int currentIndex;

    /**
     * Binder calls and onDestroy write these flags, and runTask polls them before each chapter in
     * the order abort, pause, stop, so the first one set decides the result.
     */
    private volatile boolean abortRequested;
    private volatile boolean pauseRequested;
    private volatile boolean stopRequested;

    public DownloadService() {
        dataStore = SettingDataManager.getInstance();

        progressListeners = new ArrayList<>();
        taskListeners = new ArrayList<>();

        tasks = new ArrayList<>();
        eventSubscriber = new DownloadEventSubscriber(this);
        // The handler is created here, so it posts to the looper of the thread that constructs the
        // service.
        handler = new DownloadHandler(this);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This is paired with unregister in onDestroy; while registered, SearchStateResult events
        // append tasks.
        eventSubscriber.register();

        // Builds an item for each persisted row, in query order, before the first task is picked.
        List<DownloadBook> items = dataStore.getDownloadDao().queryAll();
        if (items != null && !items.isEmpty()) {
            for (DownloadBook item : items) {
                tasks.add(new DownloadItem(item));
            }
        }

        // Starts the first downloading or waiting task if there is one; an empty table leaves the
        // service idle.
        startNextTask();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new DownloadBinder, and every one of them works directly on this
        // service's lists and current task.
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        eventSubscriber.unregister();

        // Makes the running loop end with RESULT_ABORTED at its next chapter. A result posted
        // after this, or still queued, is dropped with the service reference, so no task starts
        // on the destroyed service; the executor's thread then ends.
        abortRequested = true;
        handler.serviceRef.clear();
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Among waiting (0) and ready (1) tasks, picks the one ordered first by compareByTimestamp.
     * Failed (2) and stopped (3) tasks are skipped until startTask resets them. Does nothing while
     * a task is current or when no task qualifies.
     */
    private void startNextTask() {
        if (currentTask != null) {
            return;
        }
        if (!tasks.isEmpty()) {
            DownloadItem nextTask = null;
            int index = -1;
            // A later task replaces the pick only when compareByTimestamp(task) is positive, so on
            // a zero or negative result the earlier index is kept.
            for (int i = 0; i < tasks.size(); i++) {
                DownloadItem task = tasks.get(i);
                switch (task.status) {
                    case DownloadBook.STATUS_DOWNLOADING:
                    case DownloadBook.STATUS_WAITING:
                        if (nextTask == null || nextTask.compareByTimestamp(task) > 0) {
                            index = i;
                            nextTask = task;
                        }
                        break;
                }
            }
            // When no task qualifies, index stays -1 and nextTask stays null, so startTask returns
            // without running anything.
            startTask(index, nextTask);
        }
    }

    private void clearCurrentTask() {
        // Nulling currentTask is what allows startNextTask to pick a task again.
        currentTask = null;
        currentIndex = -1;
    }

    private void startTask(int index, DownloadItem task) {
        if (task == null) {
            return;
        }
        currentTask = task;
        currentIndex = index;

        // The flags are cleared before submitting, so a request left over from the previous task
        // cannot end this one at its first chapter.
        abortRequested = false;
        pauseRequested = false;
        stopRequested = false;

        // This runs on the executor's thread, and currentTask stays set there until a handler
        // message clears it.
        executor.execute(() -> runTask());
    }

    private void runTask() {
        // Posted first so that markReady marks the task as downloading. The handler reads
        // currentIndex and currentTask when it handles the message, not when the message is sent.
        handler.sendMessageOf(DownloadHandler.MSG_READY);

        // Stays RESULT_COMPLETE unless the catalog request fails, and it becomes the result only
        // if the chapter loop ends without a break.
        int status = RESULT_COMPLETE;

        // 查找要下载的书籍.
        CollectedBook book = BookshelfService.getInstance().getBook(currentTask.bookId);
        // A book that is missing from the bookshelf ends as RESULT_COMPLETE, so finishTask deletes
        // its task record.
        if (book == null) {
            notifyResult(status);
            return;
        }

        List<ChapterItem> chapters;

        // Chapters stored locally are used as they are, and the remote catalog is requested only
        // when there are none.
        chapters = ReaderSettings.getInstance().getCollectionStore().queryByBookId(book.id);

        if (chapters == null || chapters.isEmpty()) {
            try {
                // 加载目录.
                BookToc toc = BookRemoteService.getInstance().requestCatalog(currentTask.bookId, book.custBookSourceId);
                chapters = BookRemoteService.getInstance().buildReaderChapters(toc, book.id, toc._id, true);

                // The chosen source id, content type and content selector are written onto book in
                // memory, and fetchContent below reads them from there.
                book.custBookSourceId = toc._id;
                book.custBookSourceType = toc.contentType;
                book.custBookCrawlerInfo = toc.getContentSelector();
            } catch (ApiException e) {
                LogUtils.error(e);
                // chapters keeps its null or empty value, so the loop is skipped and status then
                // supplies RESULT_FAILED as the result.
                status = RESULT_FAILED;
            }
        }

        // 开始下载. 中途退出(无网络或出错)按失败处理.
        int result = RESULT_FAILED;
        // result starts as failed, so a plain break for no network or a fetch error reports
        // RESULT_FAILED, while the flag checks set their own result first. Any break leaves this
        // labeled block and skips result = status.
        download:
        {
            if (chapters != null && !chapters.isEmpty()) {
                int total = chapters.size();
                // The pass resumes at the stored currentChapter. For example, with 10 chapters and
                // currentChapter 3, it runs over indexes 3 to 9.
                for (int i = currentTask.currentChapter; i < total; i++) {
                    ChapterItem chapter = chapters.get(i);
                    // Requests are seen only between chapters, so a pause or stop takes effect
                    // after the fetch in progress returns.
                    if (abortRequested) {
                        result = RESULT_ABORTED;
                        break download;
                    }
                    if (pauseRequested) {
                        result = RESULT_PAUSED;
                        break download;
                    }
                    if (stopRequested) {
                        result = RESULT_STOPPED;
                        break download;
                    }
                    // Losing the network ends the pass as RESULT_FAILED.
                    if (!NetworkUtil.isConnected()) {
                        break download;
                    }
                    // A cached chapter is skipped, and progress is posted for it only when it is
                    // the last, so a fully cached book still reports 9 of 10.
                    if (chapter.isCached()) {
                        // 已下载的章节只在最后一章时更新进度.
                        if (i + 1 == total) {
                            handler.sendProgress(DownloadHandler.MSG_PROGRESS, i, total);
                        }
                        continue;
                    }

                    try {
                        boolean fetched = ChapterContentLoader.getInstance().fetchContent(book.id, chapter.title,
                                chapter.link, book.custBookSourceType, book.custBookCrawlerInfo);

                        // Progress is posted after a successful fetch, and also for the last
                        // chapter even when fetchContent returned false, so with 10 chapters the
                        // final report is 9 and 10.
                        if ((fetched || i + 1 == total)) {
                            handler.sendProgress(DownloadHandler.MSG_PROGRESS, i, total);
                        }
                    } catch (ApiException e) {
                        // An API or I/O error fails the whole pass, and the progress already
                        // stored is kept for the next attempt.
                        LogUtils.error(e);
                        break download;
                    } catch (IOException e) {
                        LogUtils.error(e);
                        break download;
                    }
                }
            }
            // Reached only when the loop ran out or was skipped without a break: the result is
            // RESULT_COMPLETE, or RESULT_FAILED if the catalog request failed.
            result = status;
        }
        notifyResult(result);
    }

    /**
     * Failed maps to MSG_FAILED (failTask), a user pause to MSG_PAUSED (pauseTask), and a user
     * stop to MSG_STOPPED (stopTask). RESULT_ABORTED posts nothing.
     */
    private void notifyResult(int result) {
        switch (result) {
            case RESULT_COMPLETE:
                handler.sendMessageOf(DownloadHandler.MSG_FINISHED);
                break;
            case RESULT_FAILED:
                handler.sendMessageOf(DownloadHandler.MSG_FAILED);
                break;
            case RESULT_PAUSED:
                handler.sendMessageOf(DownloadHandler.MSG_PAUSED);
                break;
            case RESULT_STOPPED:
                handler.sendMessageOf(DownloadHandler.MSG_STOPPED);
                break;
        }
    }

    /**
     * 标记为准备.
     */
    private void markReady(int index, DownloadItem task) {
        // This runs on the handler's looper through MSG_READY, and the status is persisted before
        // listeners hear of it.
        task.status = DownloadBook.STATUS_DOWNLOADING;
        dataStore.getDownloadDao().updateStatus(task.bookId, task.status);

        for (DownloadProgressListener listener : progressListeners) {
            listener.onTaskReady(index, task.bookId);
        }
    }

    /**
     * 更新进度.
     */
    private void updateProgress(int index, DownloadItem task, int current, int last) {
        // current is the chapter index just handled and last is the chapter count, for example 4
        // and 10; the next pass starts again from current.
        task.currentChapter = current;
        task.lastChapter = last;
        dataStore.getDownloadDao().updateChapters(task.bookId, task.currentChapter, task.lastChapter);

        for (DownloadProgressListener listener : progressListeners) {
            listener.onTaskProgress(index, task.bookId, task.currentChapter, task.lastChapter);
        }
    }

    /**
     * 任务已完成.
     */
    private void finishTask(int index, DownloadItem task) {
        // The record is deleted and the item removed before listeners run, so index is the
        // position the item held before removal.
        dataStore.getDownloadDao().deleteBook(task.bookId);
        tasks.remove(task);
        // The status is set even though the item has left the list, so anyone still holding the
        // item sees it as finished.
        task.status = DownloadBook.STATUS_FINISHED;

        for (DownloadProgressListener listener : progressListeners) {
            listener.onTaskFinished(index, task.bookId, task.lastChapter);
        }
        // Chains to the next download, or leaves the service idle if nothing is waiting.
        startNextTask();
    }

    /**
     * 任务失败.
     */
    private void failTask(int index, DownloadItem task) {
        // A failed pass gets status 2 and timestamp 0; startNextTask skips it until startTask, so
        // it is not retried at once.
        task.status = DownloadBook.STATUS_FAILED;
        task.timestamp = 0L;
        dataStore.getDownloadDao().updateStatusAndTimestamp(task.bookId, task.status, task.timestamp);

        for (DownloadProgressListener listener : progressListeners) {
            listener.onTaskFailed(index, task.bookId);
        }
        startNextTask();
    }

    /**
     * 暂停任务.
     */
    private void pauseTask(int index, DownloadItem task) {
        // A user pause gets status 3, which keeps the task out of startNextTask until
        // startTask. Task listeners receive onTaskPaused.
        task.status = DownloadBook.STATUS_PAUSED;
        task.timestamp = 0L;
        dataStore.getDownloadDao().updateStatusAndTimestamp(task.bookId, task.status, task.timestamp);

        notifyTaskPaused(index, task.bookId, task);
        startNextTask();
    }

    private void notifyTaskPaused(int index, String bookId, DownloadItem task) {
        for (DownloadTaskListener listener : taskListeners) {
            listener.onTaskPaused(index, bookId, task);
        }
    }

    /**
     * 停止任务.
     */
    private void stopTask(int index, DownloadItem task) {
        // Removes the task the same way finishTask does, but reports it to task listeners through
        // onTaskStopped instead of to progress listeners.
        task.status = DownloadBook.STATUS_FINISHED;
        tasks.remove(task);
        dataStore.getDownloadDao().deleteBook(task.bookId);

        notifyTaskStopped(index, task.bookId, task);
        startNextTask();
    }

    private void notifyTaskStopped(int index, String bookId, DownloadItem task) {
        for (DownloadTaskListener listener : taskListeners) {
            listener.onTaskStopped(index, bookId, task);
        }
    }

    /**
     * Receives SearchStateResult events while it is registered, from onCreate until onDestroy.
     */
    private static class DownloadEventSubscriber extends BaseEventSubscriber {

        private DownloadService service;

        private DownloadEventSubscriber(DownloadService service) {
            this.service = service;
        }

        /**
         * Appends each entry of settings as a new task and tells task listeners. It does not call
         * startNextTask, so these tasks wait for the next add, start or task end.
         */
        public void onEvent(SearchStateResult searchStateResult) {
            if (searchStateResult.settings != null && !searchStateResult.settings.isEmpty()) {
                for (DownloadBook item : searchStateResult.settings) {
                    service.tasks.add(new DownloadItem(item));
                }

                for (DownloadTaskListener listener : service.taskListeners) {
                    listener.onTasksLoaded();
                }
            }
        }
    }

    /**
     * The handler holds the service only through a SoftReference. Once onDestroy clears that
     * reference, every message is ignored.
     */
    private static class DownloadHandler extends Handler {

        private static final int MSG_READY = 1;
        private static final int MSG_PROGRESS = 2;
        private static final int MSG_FINISHED = 3;
        private static final int MSG_FAILED = 4;
        private static final int MSG_PAUSED = 5;
        private static final int MSG_STOPPED = 6;

        private SoftReference<DownloadService> serviceRef;

        private DownloadHandler(DownloadService service) {
            this.serviceRef = new SoftReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            // This is null after onDestroy cleared the reference or after the service was
            // reclaimed, and every case then drops the message.
            DownloadService service = serviceRef.get();
            switch (message.what) {
                case MSG_READY:
                    if (service != null) {
                        service.markReady(service.currentIndex, service.currentTask);
                    }
                    break;
                case MSG_PROGRESS:
                    if (service != null) {
                        // arg1 and arg2 carry the chapter index and the chapter count that
                        // sendProgress packed.
                        service.updateProgress(service.currentIndex, service.currentTask, message.arg1, message.arg2);
                    }
                    break;
                case MSG_FINISHED:
                    if (service != null) {
                        DownloadItem task = service.currentTask;
                        // The task and index are copied before clearCurrentTask resets them.
                        int index = service.currentIndex;
                        // The current task must be cleared before finishTask, failTask, pauseTask
                        // or stopTask, because each ends with startNextTask, which returns early
                        // while currentTask is set.
                        service.clearCurrentTask();
                        service.finishTask(index, task);
                    }
                    break;
                case MSG_FAILED:
                    if (service != null) {
                        DownloadItem task = service.currentTask;
                        int index = service.currentIndex;
                        service.clearCurrentTask();
                        service.failTask(index, task);
                    }
                    break;
                case MSG_PAUSED:
                    if (service != null) {
                        DownloadItem task = service.currentTask;
                        int index = service.currentIndex;
                        service.clearCurrentTask();
                        service.pauseTask(index, task);
                    }
                    break;
                case MSG_STOPPED:
                    if (service != null) {
                        DownloadItem task = service.currentTask;
                        int index = service.currentIndex;
                        service.clearCurrentTask();
                        service.stopTask(index, task);
                    }
                    break;
            }
        }

        private void sendMessageOf(int type) {
            // sendToTarget enqueues the message on this handler, so the worker's reports are
            // handled on the handler's looper in the order they were posted.
            obtainMessage(type).sendToTarget();
        }

        private void sendProgress(int type, int now, int last) {
            // now goes into arg1 and last into arg2; for example, sendProgress(MSG_PROGRESS, 9,
            // 10) is sent after the last of 10 chapters.
            obtainMessage(type, now, last).sendToTarget();
        }
    }

    /**
     * As an inner class, the binder reads and changes the service's fields directly, and a client
     * in the same process calls these methods itself.
     */
    private class DownloadBinder extends Binder implements DownloadApi {

        @Override
        public void addProgressListener(DownloadProgressListener listener) {
            // Null listeners are ignored, and a listener added twice is notified twice.
            if (listener != null) {
                progressListeners.add(listener);
            }
        }

        @Override
        public void removeProgressListener(DownloadProgressListener listener) {
            if (listener != null) {
                progressListeners.remove(listener);
            }
        }

        @Override
        public void addTaskListener(DownloadTaskListener listener) {
            if (listener != null) {
                taskListeners.add(listener);
            }
        }

        @Override
        public void removeTaskListener(DownloadTaskListener listener) {
            if (listener != null) {
                taskListeners.remove(listener);
            }
        }

        @Override
        public List<DownloadItem> getTasks() {
            // Returns the live list, not a copy, so the caller sees later additions and removals.
            return tasks;
        }

        @Override
        public DownloadItem getTask(String bookId) {
            if (TextUtils.isEmpty(bookId)) {
                return null;
            }
            // Checks the current task first, then the first item in tasks that has the same id.
            if (currentTask != null && bookId.equals(currentTask.bookId)) {
                return currentTask;
            }
            for (int i = 0; i < tasks.size(); i++) {
                DownloadItem task = tasks.get(i);
                if (bookId.equals(task.bookId)) {
                    return task;
                }
            }
            return null;
        }

        @Override
        public void addTask(DownloadBook book) {
            if (book == null || TextUtils.isEmpty(book.bookId)) {
                return;
            }
            // A book that is already current or queued is not added again, but listeners still
            // receive onTaskAdded with its existing index and item.
            if (isCurrentTask(book.bookId)) {
                notifyTaskAdded(currentIndex, book.bookId, currentTask);
            } else {
                Object[] arr = findTaskEntry(book.bookId);
                if (arr != null) {
                    notifyTaskAdded((int) arr[1], book.bookId, (DownloadItem) arr[0]);
                } else {
                    addNewTask(book);
                }
            }
        }

        private void addNewTask(DownloadBook book) {
            // A book handed in as paused keeps that status, so startNextTask will not pick it; any
            // other book becomes downloading or waiting.
            if (book.status != DownloadBook.STATUS_PAUSED) {
                book.status = canStartTask(book.bookId) ? DownloadBook.STATUS_DOWNLOADING : DownloadBook.STATUS_WAITING;
            }
            book.timestamp = System.currentTimeMillis();
            // The record is stored with its status and the current time before the item joins
            // tasks and listeners are told.
            dataStore.getDownloadDao().create(book);

            DownloadItem item = new DownloadItem(book);
            tasks.add(item);
            // The new item is appended last, so its index is tasks.size() - 1.
            notifyTaskAdded(tasks.size() - 1, book.bookId, item);

            startNextTask();
        }

        private void notifyTaskAdded(int index, String bookId, DownloadItem task) {
            for (DownloadTaskListener listener : taskListeners) {
                listener.onTaskAdded(index, bookId, task);
            }
        }

        @Override
        public void startTask(String bookId) {
            if (TextUtils.isEmpty(bookId)) {
                return;
            }
            if (isCurrentTask(bookId)) {
                // Starting the running task changes nothing and only reports it, while an unknown
                // id is reported with index -1 and a null task.
                notifyTaskStarted(currentIndex, bookId, currentTask);
            } else {
                Object[] arr = findTaskEntry(bookId);
                if (arr != null) {
                    startTaskInternal((int) arr[1], (DownloadItem) arr[0]);
                } else {
                    notifyTaskStarted(-1, bookId, null);
                }
            }
        }

        private void startTaskInternal(int index, DownloadItem task) {
            // Replaces any status, including failed or paused, with downloading or waiting, so
            // startNextTask can pick the task again. The new timestamp replaces the 0 that
            // failTask or pauseTask stored.
            task.status = canStartTask(task.bookId) ? DownloadBook.STATUS_DOWNLOADING : DownloadBook.STATUS_WAITING;
            task.timestamp = System.currentTimeMillis();
            dataStore.getDownloadDao().updateStatusAndTimestamp(task.bookId, task.status, task.timestamp);

            notifyTaskStarted(index, task.bookId, task);
            startNextTask();
        }

        private void notifyTaskStarted(int index, String bookId, DownloadItem task) {
            for (DownloadTaskListener listener : taskListeners) {
                listener.onTaskStarted(index, bookId, task);
            }
        }

        @Override
        public void pauseTask(String bookId) {
            if (TextUtils.isEmpty(bookId)) {
                return;
            }
            if (isCurrentTask(bookId)) {
                // The request is only flagged here; runTask sees it before its next chapter, and
                // the handler then runs pauseTask.
                pauseRequested = true;
            } else {
                Object[] arr = findTaskEntry(bookId);
                if (arr != null) {
                    // A task that is not current goes straight to pauseTask, the same path a pause
                    // of the current task reaches.
                    DownloadService.this.pauseTask((int) arr[1], (DownloadItem) arr[0]);
                } else {
                    notifyTaskPaused(-1, bookId, null);
                }
            }
        }

        @Override
        public void stopTask(String bookId) {
            if (TextUtils.isEmpty(bookId)) {
                return;
            }
            if (isCurrentTask(bookId)) {
                // Flagged like a pause: runTask ends with RESULT_STOPPED, and the handler then
                // runs stopTask, which deletes the record.
                stopRequested = true;
            } else {
                Object[] arr = findTaskEntry(bookId);
                if (arr != null) {
                    // A task that is not current is removed at once through stopTask.
                    DownloadService.this.stopTask((int) arr[1], (DownloadItem) arr[0]);
                } else {
                    notifyTaskStopped(-1, bookId, null);
                }
            }
        }

        /**
         * Returns {item, index} for the first task with bookId, with the index boxed as an
         * Integer, or null when nothing matches; callers cast both values back.
         */
        private Object[] findTaskEntry(String bookId) {
            DownloadItem targetTask = null;
            int index = -1;
            for (int i = 0; i < tasks.size(); i++) {
                DownloadItem task = tasks.get(i);
                if (bookId.equals(task.bookId)) {
                    targetTask = task;
                    index = i;
                    break;
                }
            }
            if (targetTask != null) {
                return new Object[]{targetTask, index};
            }
            return null;
        }

        private boolean isCurrentTask(String bookId) {
            // Matches by bookId, not by item identity.
            return (currentTask != null && bookId.equals(currentTask.bookId));
        }

        /**
         * @return 是否可开始任务.
         */
        private boolean canStartTask(String bookId) {
            for (DownloadItem item : tasks) {
                // Returns false when any task is downloading or any other task is waiting. With A
                // downloading the answer is false, while with only this book waiting, or with an
                // empty list, it is true. startNextTask treats both statuses alike, so this only
                // decides which status is stored and reported.
                if (((!bookId.equals(item.bookId) && item.status == DownloadBook.STATUS_WAITING)
                        || item.status == DownloadBook.STATUS_DOWNLOADING)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Called on the handler's looper from markReady, updateProgress, finishTask and failTask.
     */
    public interface DownloadProgressListener {
        void onTaskReady(int index, String bookId);
        void onTaskFinished(int index, String bookId, int last);
        void onTaskProgress(int index, String bookId, int now, int last);
        void onTaskFailed(int index, String bookId);
    }

    /**
     * Start, pause and stop of a bookId that names no task report an index of -1 and a null task.
     */
    public interface DownloadTaskListener {
        void onTasksLoaded();
        void onTaskAdded(int index, String bookId, DownloadItem task);
        void onTaskPaused(int index, String bookId, DownloadItem task);
        void onTaskStarted(int index, String bookId, DownloadItem task);
        void onTaskStopped(int index, String bookId, DownloadItem task);
    }

    /**
     * The binder that onBind returns implements this interface. Add and start take effect at once,
     * while pause and stop of the running task wait for its next chapter check.
     */
    public interface DownloadApi {

        void addProgressListener(DownloadProgressListener listener);
        void removeProgressListener(DownloadProgressListener listener);

        void addTaskListener(DownloadTaskListener listener);
        void removeTaskListener(DownloadTaskListener listener);

        List<DownloadItem> getTasks();
        DownloadItem getTask(String bookId);

        void addTask(DownloadBook book);
        void startTask(String bookId);
        void pauseTask(String bookId);
        void stopTask(String bookId);
    }
}
