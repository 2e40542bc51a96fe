/*
 * Shows one book page by page and ties the page view, the menus, the catalog drawer, auto flip,
 * the settings dialog, the ad wrappers and a bound DownloadService around one shared BookPage,
 * collBook. onCreate reads the book from the intent, registers ReaderEventHandler, builds the
 * views and asks BookReaderController to load it. The handler's onEvent methods receive the
 * results, replace the book's chapter list and reset or move the PageController. PageController
 * and view callbacks then keep the seek bar, the drawer and the ads in step with the current page.
 * Download listeners mirror the service's task state into the drawer. onDestroy unregisters
 * everything and sets pageController to null.
 */
package com.dallalin.bookreader.core.reader.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderNativeAdWrapper;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.dialog.ConfirmDialog;
import com.dallalin.bookreader.common.utils.DateUtils;
import com.dallalin.bookreader.common.util.ActivityUtils;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.core.index.activity.BookApiAndSourceListActivity;
import com.dallalin.bookreader.core.index.activity.BookCatalogActivity;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.domian.SourceEntityItem;
import com.dallalin.bookreader.core.reader.control.BookReaderController;
import com.dallalin.bookreader.core.reader.control.ChapterContentLoader;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.model.LoadResult;
import com.dallalin.bookreader.core.reader.model.ReaderContent;
import com.dallalin.bookreader.core.reader.model.ReaderEvent;
import com.dallalin.bookreader.core.reader.model.ReaderSession;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.reader.page.PageController;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.page.PageView;
import com.dallalin.bookreader.core.reader.page.TxtPage;
import com.dallalin.bookreader.core.reader.setting.ReaderSettingDialog;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;
import com.dallalin.bookreader.core.reader.utils.DisplayUtils;
import com.dallalin.bookreader.core.reader.utils.WindowUtils;
import com.dallalin.bookreader.core.reader.view.BookReaderActionView;
import com.dallalin.bookreader.core.reader.view.BookReaderAutoFlipView;
import com.dallalin.bookreader.core.reader.view.BookReaderBottomMenuView;
import com.dallalin.bookreader.core.reader.view.BookReaderDrawerView;
import com.dallalin.bookreader.core.reader.view.BookReaderTopMenuView;
import com.dallalin.bookreader.core.reader.view.EyesProguardView;
import com.dallalin.bookreader.core.setting.activity.DisclaimerActivity;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.dallalin.bookreader.core.setting.manager.CacheCleaner;
import com.dallalin.bookreader.core.setting.manager.SettingSyncManager;
import com.dallalin.bookreader.core.setting.item.DownloadItem;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.GooglePlayManager;

import java.util.Date;
import java.util.List;

/**
 * The base constructor receives a fixed screen name and false. Each field below is filled once, in
 * initViews or in onServiceConnected, and read later from callbacks, so the callbacks depend on
 * that setup having run.
 */
public class BookReaderActivity extends BaseActivity {
    // Intent keys
    public static final String EXTRA_COLL_BOOK        = "bundle_coll_book";
    /**
     * Read only by ReaderEventHandler after the chapter list arrives. It defaults to -1 when
     * absent, which means no jump.
     */
    public static final String EXTRA_BOOK_POSITION    = "bundle_book_position";
    /**
     * Passed as the second argument of loadPage in onCreate and treated as false when the extra is
     * missing.
     */
    public static final String EXTRA_CLEAN_BOOKMARKS  = "bundle_clean_book_bookmarks";

    // Other
    public static final int REQUEST_SOURCE_PICK = 1;

    // View references
    private BookReaderTopMenuView topMenuView;
    private BookReaderBottomMenuView bottomMenuView;
    private BookReaderAutoFlipView autoFlipView;
    private PageView pageView;
    private BookReaderDrawerView drawerView;
    private DrawerLayout drawerLayout;
    private EyesProguardView eyesProguardView;
    private FrameLayout bannerContainer;
    private BookReaderActionView actionView;
    private ReaderSettingDialog settingsDialog;

    // Core components
    private PageController pageController;
    /**
     * Created with the activity, so battery, brightness and screen-on calls can reach it before
     * any view exists.
     */
    private BookReaderController readerController = new BookReaderController();
    /**
     * Holds this activity so its onEvent methods can rewrite collBook and drive pageController. It
     * is registered in onCreate and unregistered in onDestroy.
     */
    private ReaderEventHandler eventSubscriber = new ReaderEventHandler(this);

    // Download service
    private DownloadService.DownloadTaskListener downloadTaskListener;
    private DownloadService.DownloadProgressListener downloadProgressListener;
    private ServiceConnection downloadConnection;
    /**
     * Null until onServiceConnected runs and again after a disconnect. Each use outside the
     * service callbacks checks it first, except clearBookAndRestart.
     */
    private DownloadService.DownloadApi downloadBinder;

    // Data
    private BookPage collBook;

    public BookReaderActivity() {
        super("book_reader", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // collBook must be read before initViews, because initPageView hands it to
        // getPageController and initDrawer reads its name. Without the extra, collBook is null and
        // the isCollected check below throws NullPointerException.
        super.onCreate(savedInstanceState);
        collBook = (BookPage) getIntent().getSerializableExtra(EXTRA_COLL_BOOK);
        // The handler is registered before loadPage is called, so it is already in place when the
        // load's results are posted.
        eventSubscriber.register();
        setContentView(R.layout.activity_book_reader);
        initViews();
        // pageController exists only after initViews has returned, so the battery receiver is
        // registered after it.
        readerController.registerBatteryReceiver(this, pageController);
        readerController.loadPage(collBook, getIntent().getBooleanExtra(EXTRA_CLEAN_BOOKMARKS, false));
        // A shelf book opened here is read: its update mark clears and its read date is now.
        if (collBook.isCollected) {
            collBook.isUpdate = false;
            // The same timestamp pattern as collectBook: local date and time to the second, with
            // no zone. It is stored through updateBookStatus together with a false update flag.
            collBook.lastReadDate = DateUtils.format(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
            ReaderSettings.getInstance().updateBookStatus(collBook.id, false, collBook.lastReadDate);
        }
        GooglePlayManager.getInstance().init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts auto flip and reapplies the screen-on policy. onPause undoes both,
        // so the two calls stay paired.
        autoFlipView.startAutoFlip();
        readerController.applyScreenOnPolicy(this);
        // The subscribe view is refreshed on each resume, so a login finished on another screen
        // shows up here.
        bottomMenuView.refreshSubscribeView();
        ReaderAdWrapper.INSTANCE.resumeVideoAd(this);
    }

    /**
     * The controller is notified before the base class starts. onStop calls the controller
     * before the base class stops.
     */
    @Override
    protected void onStart() {
        readerController.registerBrightnessObserver(this);
        super.onStart();
    }

    private void initViews() {
        // initWindow runs first, so orientation, status bar and eye protection are set before the
        // page view lays out. The download service is bound last, after every view its listeners
        // touch has been found.
        initWindow();
        initPageView();
        initDrawer();
        initTopMenu();
        initBottomMenu();
        initAutoFlip();
        initActionView();
        initSettingsDialog();
        bindDownloadService();
    }

    private void initWindow() {
        applyWindowMode(getWindow(), ReaderSettings.getInstance().isFullScreen());
        // The orientation comes from the saved setting on every create. onLandscapeToggled
        // requests it again at runtime.
        setRequestedOrientation(ReaderSettings.getInstance().isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        eyesProguardView = findViewById(R.id.book_reader_container);
        eyesProguardView.setEyeProtectionEnabled(ReaderSettings.getInstance().isEyeProtect());
    }

    /**
     * A null window does nothing. true hides the status bar and false shows it.
     * onFullScreenToggled calls this with the new setting.
     */
    public void applyWindowMode(Window window, boolean hideStatusBar) {
        if (window != null) {
            if (hideStatusBar) {
                WindowUtils.setStatusBarVisible(window, false);
            } else {
                WindowUtils.setStatusBarVisible(window, true);
            }
        }
    }

    private void initPageView() {
        pageView = findViewById(R.id.book_reader_page_view);
        // Below API level 18 the page view draws in a software layer. From 18 up, the default
        // layer type is kept.
        if (Build.VERSION.SDK_INT < 18) {
            pageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        pageView.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean shouldHandleTouch() {
                // consumeBackPress closes the first open layer it finds, so a tap that closes a
                // menu, the auto flip menu or the settings dialog is not also taken as a page
                // turn.
                return !consumeBackPress();
            }

            @Override
            public void onCenterClick() {
                // The priority is the auto flip menu, then hiding open menus, then showing both
                // menus together. Top and bottom are toggled as a pair so they stay in step.
                if (autoFlipView.isShowingFlip()) {
                    autoFlipView.toggleMenu();
                } else if (isMenuVisible()) {
                    hideMenus();
                } else {
                    topMenuView.toggleVisibility();
                    bottomMenuView.toggleMenu();
                }
            }

            @Override
            public void onTopRightClick() {
                startActivity(DisclaimerActivity.createIntent(BookReaderActivity.this));
            }

            @Override
            public void onPrevFlip() {
                // A manual page turn in either direction restarts the auto flip countdown, so the
                // next automatic turn waits a full interval.
                autoFlipView.restartFlip();
            }

            @Override
            public void onNextFlip() {
                autoFlipView.restartFlip();
            }

            @Override
            public void onPageFlipped() {
                LogUtils.debug("reader", "cancel - ");
            }

            @Override
            public void onTouchMove() {
                // Any drag across the page removes the banner ad at once, before an animation
                // starts.
                hideAd();
            }
        });
        pageView.setAnimListener(new PageView.AnimListener() {
            @Override
            public void onAnimationStart() {
                LogUtils.debug("reader", "onAnimationStart - ");
                // The ad is cleared when the turn starts and rebuilt for the new current page in
                // onAnimationEnd, so an ad never shows across two pages.
                hideAd();
            }

            @Override
            public void onAnimationEnd() {
                LogUtils.debug("reader", "onAnimationStop - ");
                showPageAd();
                refreshActionAd();
            }
        });
        // The controller is bound to collBook here. Every later call on pageController works on
        // this same book object.
        pageController = pageView.getPageController(collBook);
        pageController.setPageListener(new PageController.PageListener() {
            @Override
            public void onChapterSelected(int chapterIndex) {
                // This guards against -1 and against an index past the end, for example index 50
                // when the list holds 50 chapters. In those cases the drawer and menus keep their
                // old chapter.
                if (chapterIndex >= 0 && collBook.bookChapterList != null && chapterIndex < collBook.bookChapterList.size()) {
                    drawerView.setCatalogPosition(chapterIndex);
                    bottomMenuView.setChapter(collBook.bookChapterList.get(chapterIndex).getTitle());
                    topMenuView.setLinkUrl(collBook.bookChapterList.get(chapterIndex).link);
                }
                // All three ad wrappers load on every chapter selection, even when the index
                // failed the check above.
                ReaderAdWrapper.INSTANCE.loadAd(BookReaderActivity.this);
                ReaderNativeAdWrapper.INSTANCE.loadAd(BookReaderActivity.this, bannerContainer);
                ReaderAdHalfProviderWrapper.INSTANCE.loadAd(BookReaderActivity.this, bannerContainer);
            }

            @Override
            public void onChaptersLoaded(List<ChapterItem> chapters) {
                // Chapters reported by the controller are sent to ChapterContentLoader one by one
                // through saveChapters.
                saveChapters(chapters);
            }

            @Override
            public void onCatalogLoaded(List<ChapterItem> chapters) {
                drawerView.setCatalog(chapters);
                // syncCacheState does nothing until the download service has connected.
                // onServiceConnected repeats the sync once the binder exists.
                syncCacheState();
            }

            @Override
            public void onPageCountChanged(int pageCount) {
                // The seek bar is enabled only while the chapter's pages are shown, not while its
                // text is loading or failed.
                bottomMenuView.setSeekBarMax(pageCount, pageController.getStatus() != PageController.STATUS_LOADING && pageController.getStatus() != PageController.STATUS_ERROR);
            }

            @Override
            public void onPageProgressChanged(int pagePos) {
                // pagePos is the page index inside the current chapter, which is the scale
                // setSeekBarMax set.
                bottomMenuView.setSeekBarProgress(pagePos);
            }

            @Override
            public void onPageStyleChanged(PageStyle pageStyle) {
                // The action view takes the new style only when ads are enabled. updatePageAd
                // reads the current page's ad type.
                applyPageStyle(pageStyle);
                updatePageAd();
            }
        });
        // The banner container is looked up after the listeners are attached, so every ad method
        // checks it for null.
        bannerContainer = findViewById(R.id.book_reader_banner_container);
    }

    /**
     * Nothing is shown without a controller, a container, a current page or an ad type other than
     * NONE. The orientation is read on each call, so a rotation changes the layout on the next
     * page.
     */
    private void showPageAd() {
        if (pageController == null) {
            return;
        }
        TxtPage currentPage = pageController.getCurrentPage();
        if (bannerContainer == null || currentPage == null || TxtPage.AdType.NONE.equals(currentPage.getAdType())) {
            return;
        }
        boolean isLandscape = ReaderSettings.getInstance().isLandscape();
        // CHAPTER pages show the native ad. Every other non-NONE type shows the half ad, which
        // also needs the top margin below the page's text.
        if (TxtPage.AdType.CHAPTER.equals(currentPage.getAdType())) {
            ReaderNativeAdWrapper.INSTANCE.showAd(this, bannerContainer, isLandscape);
        } else {
            ReaderAdHalfProviderWrapper.INSTANCE.showAd(this, bannerContainer, currentPage.getAdMarginTop(), isLandscape);
        }
    }

    /**
     * Runs after each page animation and after a chapter list loads. On CHAPTER pages, portrait
     * shows the action view and waits for a tap; landscape shows the chapter ad at once.
     */
    private void refreshActionAd() {
        if (!AdConfig.isAdEnabled() || pageController == null) {
            return;
        }
        TxtPage currentPage = pageController.getCurrentPage();
        if (actionView != null && currentPage != null && TxtPage.AdType.CHAPTER.equals(currentPage.getAdType())) {
            boolean isLandscape = ReaderSettings.getInstance().isLandscape();
            if (!isLandscape) {
                actionView.show();
            } else {
                showChapterAd();
            }
        }
    }

    /**
     * This only hides the view. refreshActionAd shows it again on the next CHAPTER page.
     */
    private void dismissActionView() {
        if (actionView != null) {
            actionView.hide();
        }
    }

    private void applyPageStyle(PageStyle pageStyle) {
        if (!AdConfig.isAdEnabled() || pageController == null) {
            return;
        }
        if (actionView != null) {
            actionView.setPageStyle(pageStyle);
        }
    }

    /**
     * The ad log event is begun before showAd and written after it, so the two calls bracket the
     * show. It is used by the chapter skip buttons, the action view and landscape CHAPTER pages.
     */
    private void showChapterAd() {
        boolean isLandscape = ReaderSettings.getInstance().isLandscape();
        AdLogEventReader.INSTANCE.beginEvent();
        ReaderAdWrapper.INSTANCE.showAd(this, isLandscape);
        AdLogEventReader.INSTANCE.logEvent(this);
    }

    private void updatePageAd() {
        if (pageController == null) {
            return;
        }
        TxtPage currentPage = pageController.getCurrentPage();
        if (bannerContainer == null || currentPage == null || TxtPage.AdType.NONE.equals(currentPage.getAdType())) {
            return;
        }
        if (TxtPage.AdType.CHAPTER.equals(currentPage.getAdType())) {
        }
    }

    private void hideAd() {
        // The check on the child count means that repeated calls during one drag log and clear
        // only once.
        if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
            LogUtils.error("reader", "hideAd");
            bannerContainer.removeAllViews();
        }
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.book_reader_drawer_layout);
        // The drawer starts locked closed, so a swipe cannot drag it over the page. It is reached
        // through the catalog button, which calls openDrawer(GravityCompat.START).
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // This callback lifts the lock. The onDrawerClosed callback below restores LOCKED_CLOSED.
                BookReaderActivity.this.drawerView.scrollToCurrentChapter();
                BookReaderActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                BookReaderActivity.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        });
        drawerView = findViewById(R.id.book_reader_drawer_view);
        drawerView.setBookReaderDrawerListener(new BookReaderDrawerView.DrawerListener() {
            @Override
            public void onCatalogChapterClick(int chapterIndex) {
                // The jump is started before the drawer closes, so the page is already changing
                // behind the closing animation.
                pageController.jumpToChapter(chapterIndex);
                drawerLayout.closeDrawer(GravityCompat.START);
            }

            @Override
            public void onBookmarkClick(int bookmarkIndex, Bookmark bookmark) {
                // Bookmark clicks are ignored until the book has chapters, because jumpToBookmark
                // needs the chapter list.
                if (hasChapters()) {
                    pageController.jumpToBookmark(bookmark);
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            }

            @Override
            public boolean onBookmarkLongClick(final BaseQuickAdapter adapter, final int bookmarkIndex, final Bookmark bookmark) {
                if (hasChapters()) {
                    showCustomDialog(null, getString(R.string.reader_drawer_bookmark_delete_title),
                            getString(R.string.common_string_delete), getString(R.string.common_string_cancel),
                            (dialog, which) -> {
                                dialog.dismiss();
                                // 删除的操作
                                ReaderSettings.getInstance().getChapterStore().delete(bookmark);
                                adapter.remove(bookmarkIndex);
                                adapter.notifyDataSetChanged();
                            }, (dialog, which) -> dialog.dismiss());
                }
                return true;
            }

            @Override
            public void onCacheClick(View v) {
                if (hasChapters()) {
                    // true marks a drawer click. In startCaching, a running task is then paused
                    // instead of only showing a toast.
                    startCaching(true);
                }
            }
        });
        drawerView.setBookName(collBook.getBookName());
    }

    /**
     * 初始化头部菜单
     */
    private void initTopMenu() {
        // Each top menu button goes to a method below. All except the cover button require
        // hasChapters.
        topMenuView = findViewById(R.id.book_reader_top_menu_view);
        topMenuView.setDownloadOnClickListener(this::onDownloadClick);
        topMenuView.setBookmarkOnClickListener(this::onBookmarkClick);
        topMenuView.setCoverOnClickListener(this::onCoverClick);
        topMenuView.setAutoOnClickListener(this::onAutoClick);
    }

    /**
     * false marks a menu click, so a task that is waiting or downloading only shows the caching
     * toast and is not paused.
     */
    private void onDownloadClick(View view) {
        if (hasChapters()) {
            hideMenus();
            startCaching(false);
        }
    }

    private void onBookmarkClick(View view) {
        if (hasChapters()) {
            hideMenus();
            // A bookmark needs the book on the shelf, so an unsaved book is saved with its chapter
            // list before the bookmark is created.
            if (!collBook.isCollected) {
                collectBook();
            }
            addBookmark();
        }
    }

    private void onCoverClick(View view) {
        // The detail screen receives only the book's id and author.
        startActivity(BookDetailActivity.newIntent(
                BookReaderActivity.this,
                collBook.id, collBook.author
        ));
    }

    private void onAutoClick(View view) {
        // checkLoginGate returns true when the user is not logged in and a login dialog is open,
        // so auto flip does not start.
        if (checkLoginGate()) return;
        if (hasChapters()) {
            hideMenus();
            // Auto flip starts only when a next page exists. On the last page the user sees a
            // toast instead.
            if (pageController.hasNextPage()) {
                autoFlipView.show();
            } else {
                ToastUtils.show(getString(R.string.reader_tips_last_page));
            }
        }
    }

    // ----------------------------------------------------------------
    // Bottom menu
    // ----------------------------------------------------------------
    private void initBottomMenu() {
        // Each bottom menu control goes to a method below. The seek bar reports through
        // onPageChanged.
        bottomMenuView = findViewById(R.id.book_reader_bottom_menu_view);
        bottomMenuView.setSubscribeViewOnClickListener(this::onSubscribeClick);
        bottomMenuView.setLastChapterOnClickListener(this::onLastChapterClick);
        bottomMenuView.setNextChapterOnClickListener(this::onNextChapterClick);
        bottomMenuView.setCatalogOnClickListener(this::onCatalogClick);
        bottomMenuView.setSourceOnClickListener(this::onSourceClick);
        bottomMenuView.setSettingOnClickListener(this::onSettingClick);
        bottomMenuView.setListenOnClickListener(this::onListenClick);
        bottomMenuView.setNightModeOnClickListener(this::onNightModeClick);
        bottomMenuView.setOnChapterChangedListener(this::onPageChanged);
    }

    private void onSubscribeClick(View view) {
        // The subscribe button always starts login, with no gate check.
        GooglePlayManager.getInstance().login(BookReaderActivity.this);
    }

    private void onLastChapterClick(View view) {
        // skipToPrevChapter and skipToNextChapter return whether the chapter changed. The chapter
        // ad is shown only on a real move, not at the first or last chapter.
        if (pageController.skipToPrevChapter()) {
            showChapterAd();
        }
    }

    private void onNextChapterClick(View view) {
        if (pageController.skipToNextChapter()) {
            showChapterAd();
        }
    }

    private void onCatalogClick(View view) {
        if (hasChapters()) {
            hideMenus();
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void onSourceClick(View view) {
        if (hasChapters()) {
            hideMenus();
            // The picked source comes back through onActivityResult with request code
            // REQUEST_SOURCE_PICK.
            startActivityForResult(BookApiAndSourceListActivity.newIntent(this, collBook), REQUEST_SOURCE_PICK);
        }
    }

    private void onSettingClick(View view) {
        if (hasChapters()) {
            hideMenus();
            // The dialog was built in initViews and is reused; its listeners apply each change at
            // once.
            settingsDialog.show();
        }
    }

    private void onListenClick(View view) {
        if (hasChapters()) {
            hideMenus();
        }
    }

    private void onNightModeClick(View view) {
        if (hasChapters()) {
            // Toggles night mode, then redraws the page, the menu text and the drawer style.
            boolean isNightMode = !ReaderSettings.getInstance().isNightMode();
            ReaderSettings.getInstance().setNightMode(isNightMode);
            pageController.refreshPage();
            bottomMenuView.updateNightModeText();
            drawerView.applyPageStyle();
        }
    }

    private void onPageChanged(int pagePos) {
        // The seek bar moves within the chapter's pages and can report the page already showing;
        // skipping only on a real change avoids redrawing it.
        if (pagePos != pageController.getPagePos()) {
            // For example, sliding to page 4 while page 4 is showing does nothing, and sliding to
            // page 5 jumps there.
            pageController.skipToPage(pagePos);
        }
    }

    // ----------------------------------------------------------------
    // Auto flip
    // ----------------------------------------------------------------
    private void initAutoFlip() {
        // Each auto flip tick calls onAutoFlipChanged.
        autoFlipView = findViewById(R.id.book_reader_auto_flip_view);
        autoFlipView.setOnAutoFlipChangedListener(this::onAutoFlipChanged);
    }

    private void onAutoFlipChanged() {
        if (pageController != null) {
            // One page per tick. As soon as no further page exists, auto flip quits with false, so
            // it stops on the last page instead of ticking against it.
            pageController.nextPage();
            if (!pageController.hasNextPage()) {
                autoFlipView.quit(false);
            }
        }
    }

    private void initActionView() {
        // The action view shows on portrait CHAPTER pages. Its two buttons lead to login or to the
        // chapter ad.
        actionView = findViewById(R.id.book_reader_action_view);
        actionView.setOnActionEventListener(new BookReaderActionView.ActionListener() {
            @Override
            public void onNoAdClick() {
                // The gate's result is ignored. The view stays open whether or not a login dialog
                // appears.
                checkLoginGate();
            }

            @Override
            public void onViewClick() {
                if (pageController != null) {
                    TxtPage currentPage = pageController.getCurrentPage();
                    // The chapter ad is shown only if the page is still a CHAPTER page when
                    // tapped. The view is dismissed in every case.
                    if (bannerContainer != null && currentPage != null && TxtPage.AdType.CHAPTER.equals(currentPage.getAdType())) {
                        showChapterAd();
                    }
                }
                dismissActionView();
            }
        });
    }

    // ----------------------------------------------------------------
    // Settings dialog
    // ----------------------------------------------------------------
    private void initSettingsDialog() {
        settingsDialog = new ReaderSettingDialog(this,
                new ReaderSettingDialog.SettingListener() {
                    @Override
                    public void onFontSizeChanged(int newFontSize) {
                        if (pageController != null) {
                            // The controller gets the size in pixels and the settings keep the raw
                            // value, so a restart converts the stored size again. The banner is
                            // cleared because its page layout has changed.
                            pageController.setTextSize(DisplayUtils.toPx(newFontSize));
                            ReaderSettings.getInstance().setTextSize(newFontSize);
                            hideAd();
                        }
                    }

                    @Override
                    public void onLineSpacingChanged(LineSpacing newLineSpacing) {
                        if (pageController != null) {
                            // Like the font size, a new line spacing repaginates the chapter, so
                            // the ad placed for the old layout is removed.
                            pageController.setLineSpacing(newLineSpacing);
                            ReaderSettings.getInstance().setLineSpacing(newLineSpacing);
                            hideAd();
                        }
                    }

                    @Override
                    public void onPageStyleChanged(PageStyle newPageStyle) {
                        if (pageController != null) {
                            pageController.setPageStyle(newPageStyle);
                            // Page and drawer both take the new style before it is saved, so the
                            // two match at once.
                            drawerView.setPageStyle(newPageStyle);
                            ReaderSettings.getInstance().setBackgroundStyle(newPageStyle);
                        }
                    }

                    @Override
                    public void onPageModeChanged(PageMode newPageMode) {
                        if (pageController != null) {
                            pageController.setPageMode(newPageMode);
                            ReaderSettings.getInstance().setPageMode(newPageMode);
                        }
                    }

                    @Override
                    public void onScreenOnTypeChanged(ScreenOnType screenOnType) {
                        ReaderSettings.getInstance().setScreenOnType(screenOnType);
                        // The policy is reapplied at once, so the new screen-on type takes effect
                        // without waiting for a resume.
                        readerController.applyScreenOnPolicy(BookReaderActivity.this);
                    }

                    @Override
                    public void onTouchEvent(@NonNull MotionEvent event) {
                        // The dialog has its own window, so its touches do not pass through this
                        // activity's dispatchTouchEvent. Only ACTION_DOWN refreshes the screen-on
                        // timer here, the same as the activity does.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LogUtils.warn("Dialog MotionEvent: " + event.getAction());
                            readerController.refreshScreenOn(BookReaderActivity.this);
                        }
                    }

                    @Override
                    public void onEyeProtectToggled(boolean enabled) {
                        // Eye protection changes the container view only. The page content is not
                        // redrawn.
                        eyesProguardView.setEyeProtectionEnabled(enabled);
                        ReaderSettings.getInstance().setEyeProtect(enabled);
                    }

                    @Override
                    public void onFullScreenToggled(boolean fullScreen) {
                        if (pageController != null) {
                            ReaderSettings.getInstance().setFullScreen(fullScreen);
                            // The page view is invalidated after the status bar changes so it
                            // redraws for the new window area. The banner is cleared for the same
                            // reason.
                            applyWindowMode(getWindow(), fullScreen);
                            pageView.invalidate();
                            hideAd();
                        }
                    }

                    @Override
                    public void onLandscapeToggled(boolean landscape) {
                        // The next resume skips its ad; the interstitial time is not recorded.
                        BackForeProviderWrapper.INSTANCE.setPendingFlag(false);
                        // Only the orientation is requested here. The landscape setting itself is
                        // not written in this method.
                        setRequestedOrientation(landscape
                                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    @Override
                    public boolean onVolumeUpKey() {
                        autoFlipView.restartFlip();
                        // Returns whether the page turned, the same result onKeyDown returns for
                        // the activity's own volume keys.
                        return pageController.prevPage();
                    }

                    @Override
                    public boolean onVolumeDownKey() {
                        autoFlipView.restartFlip();
                        return pageController.nextPage();
                    }
                });
    }

    // ----------------------------------------------------------------
    // Download service
    // ----------------------------------------------------------------
    private void bindDownloadService() {
        // The two listeners are created below, before bindService is called, so they already exist
        // when onServiceConnected registers them.
        downloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = (DownloadService.DownloadApi) service;
                downloadBinder.addTaskListener(downloadTaskListener);
                downloadBinder.addProgressListener(downloadProgressListener);
                // Once the binder exists, the drawer's cache state is brought up to date.
                syncCacheState();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                downloadBinder.removeTaskListener(downloadTaskListener);
                downloadBinder.removeProgressListener(downloadProgressListener);
                downloadBinder = null;
            }
        };
        downloadTaskListener = new DownloadService.DownloadTaskListener() {
            @Override
            public void onTaskAdded(int index, String bookId, DownloadItem task) {
                // Paused tasks are skipped. For other tasks the drawer state is set, and the toast
                // text depends on whether the task is downloading or waiting.
                if (hasChapters() && bookId.equals(collBook.id) && task.status != DownloadBook.STATUS_PAUSED) {
                    drawerView.setCacheState(false, task);
                    // 进行提示
                    ToastUtils.show(task.status == DownloadBook.STATUS_DOWNLOADING ? "开始下载" : "等待下载");
                }
            }

            @Override
            public void onTaskPaused(int index, String bookId, DownloadItem task) {
                // Only events for this book update the drawer. A null task is skipped.
                if (hasChapters() && bookId.equals(collBook.id) && task != null) {
                    drawerView.setCacheState(false, task);
                }
            }

            @Override
            public void onTaskStarted(int index, String bookId, DownloadItem task) {
                if (hasChapters() && bookId.equals(collBook.id) && task != null) {
                    drawerView.setCacheState(false, task);
                    // 进行提示
                    ToastUtils.show(task.status == DownloadBook.STATUS_DOWNLOADING ? "开始下载" : "等待下载");
                }
            }

            @Override
            public void onTaskStopped(int index, String bookId, DownloadItem task) {
                // Unlike the paused and started events, a stopped event reaches the drawer even
                // when the task is null.
                if (hasChapters() && bookId.equals(collBook.id)) {
                    drawerView.setCacheState(false, task);
                }
            }

            @Override
            public void onTasksLoaded() {}
        };
        downloadProgressListener = new DownloadService.DownloadProgressListener() {
            @Override
            public void onTaskReady(int index, String bookId) {
                if (hasChapters() && collBook.id.equals(bookId)) {
                    // The task is read again from the binder instead of being passed in, so the
                    // drawer sees its current state.
                    drawerView.setCacheState(false, downloadBinder.getTask(bookId));
                }
            }

            @Override
            public void onTaskProgress(int index, String bookId, int chaptersDownloaded, int totalChapters) {
                if (hasChapters() && collBook.id.equals(bookId)) {
                    drawerView.setCacheProgress(chaptersDownloaded, totalChapters);
                }
            }

            @Override
            public void onTaskFinished(int index, String bookId, int totalChapters) {
                if (hasChapters() && collBook.id.equals(bookId)) {
                    // Cached only when every chapter was downloaded. With 120 chapters, 120 gives
                    // true and 118 gives false.
                    collBook.isCached = collBook.bookChapterList != null && totalChapters == collBook.bookChapterList.size();
                    drawerView.setCacheState(collBook.isCached, null);
                    drawerView.refreshCatalog();
                }
            }

            @Override
            public void onTaskFailed(int index, String bookId) {
                if (hasChapters() && collBook.id.equals(bookId)) {
                    // The drawer gets the failed task and its catalog is refreshed, so chapters
                    // already downloaded are marked.
                    drawerView.setCacheState(false, downloadBinder.getTask(bookId));
                    drawerView.refreshCatalog();
                }
            }
        };
        bindService(new Intent(this, DownloadService.class), downloadConnection, BIND_AUTO_CREATE);
    }

    /**
     * Called from the catalog callback and from onServiceConnected. Whichever runs second finds
     * both the chapters and the binder, and fills the drawer.
     */
    private void syncCacheState() {
        if (hasChapters() && downloadBinder != null) {
            drawerView.setCacheState(collBook.isCached, downloadBinder.getTask(collBook.id));
        }
    }

    /**
     * pageController is set to null after destroy, so later callbacks that check it for null skip
     * their work.
     */
    private void releasePageView() {
        pageController.destroy();
        pageController = null;
    }

    /**
     * Each chapter is sent to ChapterContentLoader with the book's source type and crawler info.
     * The last flag is true only for index 0, so for three chapters it is true, false, false.
     */
    private void saveChapters(List<ChapterItem> chapters) {
        for (int i = 0; i < chapters.size(); i++) {
            ChapterItem chapter = chapters.get(i);
            ChapterContentLoader.getInstance().loadChapter(
                    collBook.id,
                    chapter.title,
                    chapter.link,
                    collBook.custBookSourceType,
                    collBook.custBookCrawlerInfo,
                    i == 0
            );
        }
    }

    /**
     * True when either menu is visible. The two are toggled together but are checked on their own.
     */
    private boolean isMenuVisible() {
        return topMenuView.getVisibility() == View.VISIBLE || bottomMenuView.getVisibility() == View.VISIBLE;
    }

    private void hideMenus() {
        topMenuView.hide();
        bottomMenuView.hide();
    }

    /**
     * Closes the first open layer, in this order: auto flip menu, top and bottom menus, settings
     * dialog. It returns true only if something was closed, and PageView then skips the touch.
     */
    private boolean consumeBackPress() {
        if (autoFlipView.isMenuShown()) {
            // 自动阅读时关闭菜单
            autoFlipView.toggleMenu();
            return true;
        }
        if (isMenuVisible()) {
            hideMenus();
            return true;
        }
        if (settingsDialog.isShowing()) {
            settingsDialog.dismiss();
            return true;
        }
        return false;
    }

    public void onChapterCached() {
        // Only a page still waiting for its chapter's text is laid out again or, in
        // onChapterFailed, shows the error.
        if (pageController.getStatus() == PageController.STATUS_LOADING) {
            pageController.onChapterCached();
        }
        // The catalog is refreshed even when the page was not waiting, so the new chapter shows as
        // cached in the list.
        drawerView.refreshCatalog();
    }

    public void onChapterFailed() {
        if (pageController.getStatus() == PageController.STATUS_LOADING) {
            pageController.onChapterFailed();
        }
    }

    /**
     * Marks the book as collected, stamps the read time, and saves the book and its chapter list.
     * Bookmarking, caching and the exit dialog all use it.
     */
    private void collectBook() {
        collBook.isCollected = true;
        collBook.lastReadDate = DateUtils.format(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
        ReaderSettings.getInstance().saveBookToShelf(collBook);
        ReaderSettings.getInstance().getCollectionStore().replaceChapters(collBook.id, collBook.bookChapterList);
    }

    private void startCaching(boolean onDrawerClick) {
        // Nothing happens before the service connects. An uncollected book is added to the shelf
        // before anything else, even when it turns out to be cached already.
        if (hasChapters() && downloadBinder != null) {
            if (!collBook.isCollected) {
                collectBook();
            }
            if (collBook.isCached) {
                ToastUtils.show(getString(R.string.reader_drawer_cache_done));
            } else if (!checkLoginGate()) {
                DownloadItem task = downloadBinder.getTask(collBook.id);
                if (task == null) {
                    // With no task yet, a new one is queued for the whole book: 0 and the chapter
                    // count, for example 0 and 120 for 120 chapters.
                    downloadBinder.addTask(new DownloadBook(collBook.id, collBook.title, 0, collBook.bookChapterList.size()));
                } else {
                    // Statuses 0 and 1 go to pauseTaskOrToast, 2 and 3 resume the task, and any
                    // other status does nothing.
                    switch (task.status) {
                        case DownloadBook.STATUS_WAITING:
                        case DownloadBook.STATUS_DOWNLOADING:
                            pauseTaskOrToast(onDrawerClick, task.bookId);
                            break;
                        case DownloadBook.STATUS_FAILED:
                        case DownloadBook.STATUS_PAUSED:
                            downloadBinder.startTask(task.bookId);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 检查并进行登录操作(如果未登陆,则选择确认登陆)
     *
     * @return true 表示未登陆, false 表示已登陆
     */
    private boolean checkLoginGate() {
        if (!GooglePlayManager.getInstance().isLoggedIn()) {
            // Only the confirm button starts login. The caller stops either way, because true is
            // returned as soon as the dialog is shown.
            new ConfirmDialog(BookReaderActivity.this, false)
                    .setOnConfirmListener((dialog, which) -> {
                        GooglePlayManager.getInstance().login(BookReaderActivity.this);
                    }).show();
            return true;
        }
        return false;
    }

    private void addBookmark() {
        // createBookmark may return null. The drawer list changes only on success, and the toast
        // reports either result.
        Bookmark bookmark = pageController.createBookmark();
        if (bookmark != null) {
            drawerView.addBookmark(bookmark);
            ToastUtils.show(getString(R.string.reader_drawer_bookmark_success));
        } else {
            ToastUtils.show(getString(R.string.reader_drawer_bookmark_failure));
        }
    }

    /**
     * true comes from the drawer's cache button and pauses the task. false comes from the top menu
     * and only tells the user caching is running.
     */
    private void pauseTaskOrToast(boolean pause, String bookId) {
        if (pause) {
            downloadBinder.pauseTask(bookId);
        } else {
            ToastUtils.show(getString(R.string.reader_drawer_caching));
        }
    }

    private boolean hasChapters() {
        // False for both a null and an empty list. Most menu actions and download callbacks use it
        // to wait until the chapters have loaded.
        return !(collBook.bookChapterList == null || collBook.bookChapterList.isEmpty());
    }

    /**
     * Used after a source switch. The old book's download is stopped and its cache is cleared
     * before the controller is reset, then drawer and page move to the new chapter and the
     * drawer's bookmarks are cleared.
     */
    private void clearBookAndRestart(int newChapterIndex) {
        downloadBinder.stopTask(collBook.id);
        CacheCleaner.clearCache(BookCacheUtils.getBookCacheDir(collBook.id));
        pageController.reset();
        drawerView.setCatalogPosition(newChapterIndex);
        drawerView.setBookmark(null);
        pageController.jumpToChapter(newChapterIndex);
    }

    @Override
    public void onBackPressed() {
        // The same layers as consumeBackPress, except that a running auto flip with no menu open
        // is quit with true. The open drawer is checked last, before the exit prompt.
        if (autoFlipView.isShowingFlip()) {
            if (autoFlipView.isMenuShown()) {
                autoFlipView.toggleMenu();
            } else {
                autoFlipView.quit(true);
            }
        } else if (isMenuVisible()) {
            hideMenus();
        } else if (settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) { // 如果滑动菜单出现，则关闭
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            confirmExit();
        }
    }

    /**
     * An uncollected book with chapters asks before leaving. Both buttons leave the screen, and
     * only the add button saves the book first. super.onBackPressed is called directly so this
     * override is not entered again.
     */
    public void confirmExit() {
        if (hasChapters() && !collBook.isCollected) {
            // The two listeners follow the button labels in order: the cancel label's listener
            // leaves without saving, and the add label's listener collects the book and then
            // leaves.
            showCustomDialog(null, getString(R.string.reader_collect_tips), getString(R.string.common_string_cancel),
                    getString(R.string.reader_collect_add),
                    (dialog, which) -> {
                        dialog.dismiss();
                        BookReaderActivity.super.onBackPressed();
                    }, (dialog, which) -> {
                        dialog.dismiss();
                        collectBook();
                        BookReaderActivity.super.onBackPressed();
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These undo onResume: auto flip stops, the screen-on lock is released, the controller
        // pauses reading and the video ad pauses.
        autoFlipView.stopAutoFlip();
        readerController.releaseScreenOn(this);
        pageController.pauseReading();
        ReaderAdWrapper.INSTANCE.pauseVideoAd(this);
    }

    @Override
    protected void onStop() {
        // The brightness observer is unregistered before the base class stops, mirroring onStart.
        readerController.unregisterBrightnessObserver(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown order matters here: auto flip and the controller stop first, then releasePageView
        // sets pageController to null, so any callback arriving after this point must go through
        // the null checks the listeners carry.
        autoFlipView.quit(false);
        readerController.unregisterBatteryReceiver(this);
        releasePageView();
        eventSubscriber.unregister();
        // The service is unbound first, but the listeners are removed through the binder reference
        // still held in downloadBinder.
        unbindService(downloadConnection);
        readerController.release();
        if (downloadBinder != null) { // 反注册回调
            downloadBinder.removeTaskListener(downloadTaskListener);
            downloadBinder.removeProgressListener(downloadProgressListener);
            downloadBinder = null;
        }
        // All three ad wrappers release their ads before the base class is destroyed.
        ReaderAdWrapper.INSTANCE.destroyAds(this);
        ReaderAdHalfProviderWrapper.INSTANCE.destroyAd();
        ReaderNativeAdWrapper.INSTANCE.destroyAd();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.warn("Activity MotionEvent: " + event.getAction());
            // Any ACTION_DOWN anywhere on the screen restarts the screen-on timer. The event is
            // still passed on, so pages and menus get it as usual.
            readerController.refreshScreenOn(this);
        }
        return super.dispatchTouchEvent(event);
    }

    // ----------------------------------------------------------------
    // Key handling
    // ----------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The setting is read on each key press, so a change in the settings dialog applies at
        // once.
        boolean volumeTurnPage = ReaderSettings.getInstance().isVolumeTurnPage();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (volumeTurnPage) {
                    // While the action view is showing, a volume key acts as a tap on it instead
                    // of turning the page.
                    if (actionView != null && actionView.isShowing()) {
                        actionView.performClick();
                        return true;
                    }
                    autoFlipView.restartFlip();
                    // The result of the page turn is returned as is, so a key that cannot turn the
                    // page reports false.
                    return pageController.prevPage();
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumeTurnPage) {
                    if (actionView != null && actionView.isShowing()) {
                        actionView.performClick();
                        return true;
                    }
                    autoFlipView.restartFlip();
                    return pageController.nextPage();
                }
                break;
        }

        // Other keys, and volume keys with the setting off, go to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored if the activity is no longer alive. chapterIndex falls back to 0
        // when the extra is missing.
        if (requestCode == REQUEST_SOURCE_PICK && resultCode == RESULT_OK && isActivityAlive(false)) {
            SourceEntityItem apiSourceItem = (SourceEntityItem) data.getSerializableExtra("extra_book_api_source_item");
            int chapterIndex = data.getIntExtra("extra_book_catalog_index", 0);
            BookCatalogActivity.BookCatalogInfo chaptersInfo = (BookCatalogActivity.BookCatalogInfo) data.getSerializableExtra("extra_book_book_chapters");
            // The catalog extra is only checked for presence. The controller gets the book, the
            // chapter index and the source entity, and its result arrives as a ReaderSession
            // event.
            if (apiSourceItem != null && chaptersInfo != null) {
                readerController.loadFromSource(collBook, chapterIndex, apiSourceItem.sourceEntity);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent newIntent(Context context, BookPage book) {
        return new Intent(context, BookReaderActivity.class).putExtra(EXTRA_COLL_BOOK, book);
    }

    /**
     * position is read as a chapter index once the chapters have loaded. cleanBookmarks reaches
     * loadPage in onCreate.
     */
    public static Intent newIntentWithPosition(Context context, BookPage book, int position, boolean cleanBookmarks) {
        return new Intent(context, BookReaderActivity.class).putExtra(EXTRA_COLL_BOOK, book)
                .putExtra(EXTRA_BOOK_POSITION, position).putExtra(EXTRA_CLEAN_BOOKMARKS, cleanBookmarks);
    }

    @Override
    protected int getStatusBarStyle() {
        // The reader uses its own status bar style instead of the base activity's.
        return ActivityUtils.STYLE_READER;
    }

    // ----------------------------------------------------------------
    // Inner event handler class
    // ----------------------------------------------------------------
    private static class ReaderEventHandler extends BaseEventSubscriber {
        /**
         * A strong reference to the activity. It stays valid only between register in onCreate and
         * unregister in onDestroy.
         */
        private BookReaderActivity activity;

        private ReaderEventHandler(BookReaderActivity activity) {
            this.activity = activity;
        }

        public void onEvent(ReaderContent chapterContent) {
            // A status of 0 is taken as a completed load. The chapter list and cached flag
            // are replaced before the controller is reset, so the reset sees the new list.
            if (chapterContent.status == 0) {
                activity.collBook.bookChapterList = chapterContent.chapters;
                activity.collBook.isCached = chapterContent.cached;
                activity.pageController.reset();
                // The bookmarks from the same load replace those in the drawer, even when the list
                // is empty.
                activity.drawerView.setBookmark(chapterContent.bookmarks);

                int bookPosition = activity.getIntent().getIntExtra(BookReaderActivity.EXTRA_BOOK_POSITION, -1);
                // Only positions from 0 up to size - 1 cause a jump. The default -1 stays on the
                // reset position, and with 50 chapters a position of 50 is ignored.
                if (bookPosition >= 0 && bookPosition < activity.pageController.getBookPage().bookChapterList.size()) {
                    activity.pageController.jumpToChapter(bookPosition);
                    activity.drawerView.scrollToCurrentChapter();
                }

                // After the reset, and possibly the jump, the action view is checked against the
                // new current page.
                activity.refreshActionAd();
                // Every completed load records the book in the reading history.
                SettingSyncManager.getInstance().saveHistory(new HistoryBook(activity.collBook));
            }
        }

        public void onEvent(LoadResult chapterResult) {
            // Only results for this book count. A status of 0 means the chapter was cached;
            // otherwise only a failed chapter that the reader waits for shows the error.
            if (chapterResult.bookId.equals(activity.collBook.id)) {
                if (chapterResult.status == 0) {
                    activity.onChapterCached();
                } else if (chapterResult.awaited) {
                    activity.onChapterFailed();
                }
            }
        }

        public void onEvent(ReaderSession session) {
            activity.dismissLoading();
            // Only status 0 replaces the book's chapters and source. Any other value leaves
            // the book unchanged and shows the failure toast; dismissLoading runs in both cases.
            if (session.status == 0) {
                activity.collBook.bookChapterList = session.chapters;
                activity.collBook.isCached = session.cached;
                activity.collBook.isUpdate = session.isUpdate;
                activity.collBook.setSource(session.bookInfo, new BookCatalogActivity.BookCatalogInfo(session.sourceInfo));
                // The book's fields are updated before the restart, so the cache clearing and the
                // jump use the new chapter list and source.
                activity.clearBookAndRestart(session.chapterIndex);
            } else {
                ToastUtils.show(activity.getString(R.string.download_status_failure));
            }
        }

        /**
         * Only events whose detail equals this book's id are handled. kind 1 starts caching from
         * the menu path, kind 2 adds a bookmark, and any other kind only dismisses the loading
         * view.
         */
        public void onEvent(final ReaderEvent readerEvent) {
            if (readerEvent.detail.equals(activity.collBook.id)) {
                activity.dismissLoading();
                if (readerEvent.kind == 1) {
                    // false selects the menu behaviour, so a running task only shows the caching
                    // toast and is not paused.
                    activity.startCaching(false);
                } else if (readerEvent.kind == 2) {
                    activity.addBookmark();
                }
            }
        }
    }
}
