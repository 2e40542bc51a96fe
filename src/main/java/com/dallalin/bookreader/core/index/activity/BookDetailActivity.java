/*
 * Shows one book's detail page. onCreate reads the book id and author from the intent, and
 * loadData asks BookRemoteService for the detail, up to four of the author's books,
 * recommendations and sources; each reply reaches the nested BookDetailEventSubscriber, which
 * calls the matching bind method here. Author and recommendation lists are cached in fields and
 * drawn only in STATE_CONTENT, so bindBook redraws them whatever order the replies come in. The
 * bottom buttons start reading, toggle the bookshelf entry, or open the source list, whose pick
 * returns in onActivityResult and opens the reader.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.response.AuthorResult;
import com.dallalin.bookreader.core.index.response.BookListResult;
import com.dallalin.bookreader.core.index.response.BookStateEvent;
import com.dallalin.bookreader.core.index.response.CategoryResult;
import com.dallalin.bookreader.core.index.response.SourceResult;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.dallalin.bookreader.core.index.domian.SourceEntityItem;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.index.view.BookDetailHeaderView;
import com.dallalin.bookreader.core.index.view.BookDetailRecommendView;
import com.dallalin.bookreader.core.index.view.ExpandableTextView;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookPage;

import java.util.ArrayList;
import java.util.List;

public class BookDetailActivity extends BaseActivity {

    /**
     * Default shared-element name used by setCoverTransition and startWithTransition; the
     * launching cover view and the header cover must carry the same name for the transition to
     * pair them.
     */
    public static final String TRANSITION_NAME_BOOK_COVER = "transition_name_book_cover";

    public static final String TRANSITION_NAME_BOOK_COVER_2 = "transition_name_book_cover_2";
    public static final String EXTRA_BOOK_ID = "bundle_book_id";
    public static final String EXTRA_BOOK_AUTHOR = "bundle_book_author";
    public static final String EXTRA_BOOK_COVER = "bundle_book_cover";
    public static final String EXTRA_TRANSITION_NAME = "bundle_book_transition_name";
    /**
     * Request code for BookApiAndSourceListActivity, matched in onActivityResult to handle the
     * chosen source and chapter.
     */
    public static final int REQUEST_SELECT_SOURCE = 1;

    private String bookId;
    private String bookAuthor;

    /**
     * Holds a reference to this activity and calls its bind methods from its handlers; registered
     * in onCreate and unregistered in onDestroy.
     */
    private BookDetailEventSubscriber eventSubscriber = new BookDetailEventSubscriber(this);

    private BookDetailHeaderView headerView;
    private ExpandableTextView descriptionView;
    private BookDetailRecommendView authorOwnView;
    private BookDetailRecommendView recommendView;
    private TextView apiSourceCountView;
    private TextView collectView;

    /**
     * Null until onBookDetailLoaded succeeds; the read, collect and catalogue handlers return
     * early while it is null or has an empty _id.
     */
    private BookDetail bookDetail;

    /**
     * These replies may arrive before the detail, while the page is not yet in STATE_CONTENT, so
     * they are kept here and re-applied by bindBook.
     */
    private List<BookInfo> authorBooks;
    private int authorBookCount;
    private List<BookInfo> recommendBooks;

    // Bookshelf的绑定状态
    private CollectedBook bookshelfItem;
    /**
     * Null until a sources reply succeeds; onCatalogueClick does nothing while it is null.
     */
    private ArrayList<SourceEntityItem> bookApiSources;

    public BookDetailActivity() {
        super("book_detail");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        // Registered before loadData so the handlers are in place before the requests go out.
        eventSubscriber.register();

        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        bookAuthor = getIntent().getStringExtra(EXTRA_BOOK_AUTHOR);
        setTitle(R.string.book_detail_title);

        initViews();
        loadData();
    }

    private void initViews() {
        ViewCompat.setElevation(findViewById(R.id.book_detail_bottom_tabs), 40);

        headerView = findViewById(R.id.book_detail_header);
        // The cover and transition name from the launching intent are applied at once so the
        // shared-element transition has a target before the detail loads; bindBook later replaces
        // the cover with bookDetail.cover.
        headerView.setBookCover(getIntent().getStringExtra(EXTRA_BOOK_COVER));
        headerView.setCoverTransitionName(getIntent().getStringExtra(EXTRA_TRANSITION_NAME));

        findViewById(R.id.book_detail_read).setOnClickListener(v -> onReadClick(v));
        collectView = findViewById(R.id.book_detail_collect);
        collectView.setOnClickListener(v -> onCollectClick(v));

        descriptionView = findViewById(R.id.book_detail_desc_expand_text_view);
        findViewById(R.id.book_detail_catalogue).setOnClickListener(v -> onCatalogueClick(v));
        apiSourceCountView = findViewById(R.id.book_detail_api_source_count);

        ViewCompat.setElevation(findViewById(R.id.banner_container), 12);

        authorOwnView = findViewById(R.id.book_detail_author_own);
        ViewCompat.setElevation(authorOwnView, 12);
        recommendView = findViewById(R.id.book_detail_recommend);
        ViewCompat.setElevation(recommendView, 12);
    }

    private void onReadClick(View view) {
        // Reading needs a loaded detail with an id, because startReading builds the BookPage from
        // it.
        if (bookDetail == null || TextUtils.isEmpty(bookDetail._id)) {
            return;
        }
        // The statement dialog must be confirmed before reading; the cancel button only dismisses
        // it.
        showCustomDialog(getString(R.string.book_detail_read_statement_title),
                getString(R.string.book_detail_read_statement_content),
                getString(R.string.common_string_cancel),
                getString(R.string.book_detail_read_now),
                (dialog, which) -> dismissDialog(dialog, which),
                (dialog, which) -> startReading(dialog, which));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens the reader at its default position and finishes this page, so leaving the reader does
     * not come back here.
     */
    private void startReading(DialogInterface dialog, int which) {
        startActivityWithAnimation(BookReaderActivity.newIntent(this, new BookPage(bookDetail)), false);
        finishWithAnimation(false);
    }

    private void onCollectClick(View view) {
        if (bookDetail == null || TextUtils.isEmpty(bookDetail._id)) {
            return;
        }
        // A null bookshelfItem means the book is not collected, so a new entry stamped with the
        // current time is stored; otherwise the held entry is removed and cleared.
        // updateCollectButton then flips the label to match.
        if (bookshelfItem == null) {
            bookshelfItem = new CollectedBook(bookDetail, System.currentTimeMillis());
            BookshelfService.getInstance().updateBook(1, bookshelfItem);
            showMessageDialog(getString(R.string.book_detail_add_bookshelf_done));
        } else {
            BookshelfService.getInstance().removeBook(1, bookshelfItem);
            bookshelfItem = null;
            showMessageDialog(getString(R.string.book_detail_remove_bookshelf_done));
        }
        updateCollectButton();
    }

    private void onCatalogueClick(View view) {
        // Besides a loaded detail, the source list must have arrived through bindApiSourceCount
        // before the catalogue can open.
        if (bookDetail == null || TextUtils.isEmpty(bookDetail._id) || bookApiSources == null) {
            return;
        }
        startActivityForResult(BookApiAndSourceListActivity.newIntent(this, new BookPage(bookDetail)), REQUEST_SELECT_SOURCE);
    }

    private void loadData() {
        // The results of these four calls are not read here; each is bound when the matching
        // subscriber handler runs. The 4 caps the author's books, which bindAuthorBooks compares
        // with the total to show "more".
        BookRemoteService.getInstance().loadBookDetail(bookId);
        BookRemoteService.getInstance().loadRelatedBooksLimit(bookId, bookAuthor, 4);
        BookRemoteService.getInstance().loadRecommendBooks(bookId);
        // On the first call from onCreate bookshelfItem is still null, so no custom source id is
        // sent; on reloads from onRetry or onEvent the shelf entry set by bindBook supplies its
        // custBookSourceId.
        BookRemoteService.getInstance().loadSources(bookId, bookshelfItem != null ? bookshelfItem.custBookSourceId : null);
    }

    /**
     * Reached only from onBookDetailLoaded after showStatus(STATE_CONTENT). currentBook arrives
     * with the detail reply and replaces bookshelfItem, so the collect label follows the shelf
     * state that reply reports.
     */
    private void bindBook(BookDetail bookDetail, CollectedBook currentBook) {
        this.bookDetail = bookDetail;
        this.bookshelfItem = currentBook;

        headerView.setBookCover(bookDetail.cover);
        headerView.setBookTitle(bookDetail.getDisplayTitle());
        headerView.setBookAuthor(bookDetail.getDisplayAuthor());
        headerView.setBookSerial(bookDetail.isSerial);
        headerView.setBookMajorCate(bookDetail.majorCate, bookDetail.getDisplayMajorCate(),
                bookDetail.majorCateV2, bookDetail.getDisplayMajorCateV2(), bookDetail.minorCate,
                bookDetail.getDisplayMinorCate(), bookDetail.minorCateV2, bookDetail.getDisplayMinorCateV2());
        headerView.setBookUpdateTime(bookDetail.updated);
        descriptionView.setText(bookDetail.getDisplayLongIntro());

        // Redraws lists cached before the detail arrived; if a list has not arrived yet it is
        // still null here, and its own reply calls the bind method again later.
        bindAuthorBooks(authorBooks, authorBookCount);
        bindRecommendBooks(recommendBooks);

        updateCollectButton();
    }

    private void bindAuthorBooks(List<BookInfo> bookList, int total) {
        // Caches first and draws only in STATE_CONTENT, so a reply that comes while loading or in
        // error is kept for bindBook. Example: total 10 with four books shown makes "more"
        // visible; total 3 hides it.
        authorBooks = bookList;
        authorBookCount = total;
        if (getStatus() == STATE_CONTENT) {
            authorOwnView.setLabel(getString(R.string.book_detail_author_own));
            authorOwnView.setData(bookList);
            // loadData requests four books of the author
            authorOwnView.setMoreVisible(total > 4);
            authorOwnView.setMoreOnClickListener(v -> onAuthorMoreClick(v));
        }
    }

    private void onAuthorMoreClick(View view) {
        startActivity(AuthorBookListActivity.newIntent(this, bookId, bookAuthor));
    }

    private void bindRecommendBooks(List<BookInfo> bookList) {
        // Same caching as bindAuthorBooks; the recommend strip never shows "more".
        recommendBooks = bookList;
        if (getStatus() == STATE_CONTENT) {
            recommendView.setLabel(getString(R.string.book_detail_recommend));
            recommendView.setMoreVisible(false);
            recommendView.setData(bookList);
        }
    }

    private void updateCollectButton() {
        collectView.setText(bookshelfItem != null ? getString(R.string.book_detail_remove_bookshelf) :
                getString(R.string.book_detail_add_bookshelf));
    }

    private void bindApiSourceCount(ArrayList<SourceEntityItem> targetApiSources) {
        // A non-null list is what enables the catalogue click in onCatalogueClick.
        bookApiSources = targetApiSources;
        // The source count fills the string resource's placeholder, e.g. a list of 3 sources shows
        // 3.
        apiSourceCountView.setText(getString(R.string.book_detail_api_source_count, bookApiSources.size()));
    }

    @Override
    protected void onRetry() {
        // Re-sends all four requests and goes back to the loading state; the detail handler later
        // switches to content or error.
        loadData();
        showStatus(STATE_LOADING);
    }

    @Override
    protected void onDestroy() {
        eventSubscriber.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to REQUEST_SELECT_SOURCE is handled; everything else goes
        // straight to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_SOURCE) {
                SourceEntityItem sourceItem = (SourceEntityItem) data.getSerializableExtra(
                        BookApiAndSourceListActivity.EXTRA_SOURCE_ITEM);
                // A missing chapter index defaults to 0, the first entry.
                int catalogIndex = data.getIntExtra(BookCatalogActivity.EXTRA_CATALOG_INDEX, 0);
                BookCatalogActivity.BookCatalogInfo catalogInfo = (BookCatalogActivity.BookCatalogInfo) data.getSerializableExtra(
                        BookCatalogActivity.EXTRA_CHAPTERS);
                if (sourceItem == null) {
                    // 使用当前已绑定的API和书源
                    startActivityWithAnimation(BookReaderActivity.newIntentWithPosition(this, new BookPage(bookDetail), catalogIndex, false), false);
                } else {
                    // 使用指定的API和书源
                    bookshelfItem = BookshelfService.getInstance().bindBookSource(bookId,
                            sourceItem.sourceEntity, catalogInfo);
                    BookPage bookPage = new BookPage(bookDetail);
                    bookPage.setSource(sourceItem.sourceEntity, catalogInfo);
                    startActivityWithAnimation(
                            BookReaderActivity.newIntentWithPosition(this, bookPage, catalogIndex, !sourceItem.isCurrentSource), false);
                    finishWithAnimation(false);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static class BookDetailEventSubscriber extends BaseEventSubscriber {

        private BookDetailActivity activity;

        private BookDetailEventSubscriber(BookDetailActivity activity) {
            this.activity = activity;
        }

        public boolean onBookDetailLoaded(SourceResult result) {
            // Each handler acts only on code 0; a failed detail shows the error state, while
            // failed side lists are ignored and keep whatever was shown. Every handler returns
            // true.
            if (result.code == 0) {
                activity.showStatus(STATE_CONTENT);
                // The status is set before bindBook because its list bindings draw only in
                // STATE_CONTENT.
                activity.bindBook(result.source, result.book);
            } else {
                activity.showStatus(STATE_ERROR);
            }
            return true;
        }

        public boolean onSourcesLoaded(CategoryResult result) {
            if (result.code == 0) {
                activity.bindApiSourceCount(result.categories);
            }
            return true;
        }

        public boolean onAuthorBooksLoaded(BookListResult result) {
            if (result.code == 0) {
                activity.bindAuthorBooks(result.books, result.total);
            }
            return true;
        }

        public boolean onRecommendBooksLoaded(AuthorResult result) {
            if (result.code == 0) {
                activity.bindRecommendBooks(result.books);
            }
            return true;
        }

        public void onEvent(BookStateEvent event) {
            // Reloads the page when an event for this same book reports any state other than 1;
            // events for other book ids are ignored.
            if (event.state != 1 && activity.bookId.equals(event.bookId)) {
                activity.loadData();
            }
        }
    }

    /**
     * Leaves EXTRA_BOOK_COVER and EXTRA_TRANSITION_NAME unset, so initViews passes null for both
     * to the header.
     */
    public static Intent newIntent(Context context, String bookId, String bookAuthor) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BOOK_AUTHOR, bookAuthor);
        return intent;
    }

    public static void setCoverTransition(ImageView coverView) {
        setTransitionName(coverView, TRANSITION_NAME_BOOK_COVER);
    }

    public static void setTransitionName(ImageView coverView, String transitionName) {
        // View.setTransitionName exists only from API 21 (Lollipop), so older devices skip it and
        // get no shared-element name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            coverView.setTransitionName(transitionName);
        }
    }

    public static void startWithTransition(Activity activity,
                                           String bookId,
                                           String bookAuthor,
                                           String bookCover,
                                           ImageView coverView) {
        startWithTransitionName(activity, bookId, bookAuthor, bookCover, coverView, TRANSITION_NAME_BOOK_COVER);
    }

    public static void startWithTransitionName(Activity activity,
                                               String bookId,
                                               String bookAuthor,
                                               String bookCover,
                                               ImageView coverView,
                                               String transitionName) {
        // The cover and transition name go into the extras so initViews can give the header cover
        // the same name as coverView, which makeSceneTransitionAnimation pairs for the animation.
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BOOK_AUTHOR, bookAuthor);
        intent.putExtra(EXTRA_BOOK_COVER, bookCover);
        intent.putExtra(EXTRA_TRANSITION_NAME, transitionName);
        activity.startActivity(intent, ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, coverView, transitionName).toBundle());
    }
}
