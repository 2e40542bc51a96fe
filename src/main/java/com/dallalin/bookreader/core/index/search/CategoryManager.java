/*
 * Builds the category lists for the home screen from a local DAO cache, and refetches them from
 * the network when the cache is empty or its stored timestamp has expired. A refresh first fills
 * the result from the cache with fillCategories. If a fetch is needed, saveCategories replaces the
 * whole cache, fillCategories runs again, and LAST_TIMESTAMP is updated. Paged book lists per
 * category skip the cache and are posted straight from each response. The shared state is the
 * category DAO plus the single timestamp preference, both reached through store.
 */
package com.dallalin.bookreader.core.index.search;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.net.OkHttpUtils;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.common.util.DateUtils2;
import com.dallalin.bookreader.core.index.data.CategoryDataManager;
import com.dallalin.bookreader.core.index.data.kv.CategoryPreference;
import com.dallalin.bookreader.core.index.data.model.CategoryHomeItem;
import com.dallalin.bookreader.core.index.data.model.CategoryHomeItemDao;
import com.dallalin.bookreader.core.index.domian.BookCategoryTag;
import com.dallalin.bookreader.core.index.domian.CategorySection;
import com.dallalin.bookreader.core.index.model.BookCategoryList.BookByCategoriesRequest;
import com.dallalin.bookreader.core.index.model.CategoryStatistics;
import com.dallalin.bookreader.core.index.model.CategoryStatistics.CategoryItem;
import com.dallalin.bookreader.core.index.model.CategoryStatistics.CategoryStatisticsRequest;
import com.dallalin.bookreader.core.index.response.HistoryEntry;
import com.dallalin.bookreader.core.index.response.RankingResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton created when the class is loaded. Public loads run through runAsync and deliver their
 * result via postEvent rather than returning it.
 */
public class CategoryManager extends BaseComponent {
    /**
     * Supplies both the category DAO and the long preference that holds the last successful fetch
     * time.
     */
    private CategoryDataManager store;
    private static CategoryManager instance;

    static {
        instance = new CategoryManager();
    }

    private CategoryManager() {
        this.store = getComponent(CategoryDataManager.class);
    }

    public static CategoryManager getInstance() {
        return instance;
    }

    public void refresh() {
        runAsync(() -> {
            loadCategories();
        });
    }

    private void loadCategories() {
        RankingResult result = new RankingResult();
        fillCategories(result);
        // result.daily holds only the male sections, so this emptiness test looks at male
        // categories alone: a cache that has female or press rows but no male rows still counts as
        // empty and triggers a fetch.
        if (result.daily.isEmpty() || DateUtils2.isExpired(this.store.getLong(CategoryPreference.LAST_TIMESTAMP))) {
            try {
                saveCategories(OkHttpUtils.execute(new CategoryStatisticsRequest()));
                fillCategories(result);
                // Written only after the save and the rebuild finish, so a failed request keeps
                // the old time and the next refresh tries again.
                this.store.putLong(CategoryPreference.LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ApiException e) {
                result.code = e.getCode();
                result.message = e.getMessage();
            }
        }
        // Cached sections override a failed fetch: the code becomes 0 and the receiver gets the
        // old lists, but the error message set above is not cleared.
        if (!result.daily.isEmpty()) {
            result.code = 0;
        }
        postEvent(result);
    }

    private void saveCategories(CategoryStatistics categories) {
        CategoryHomeItemDao dao = this.store.getCategoryHomeItemDao();
        // The cache is wiped first, so afterwards it holds exactly the types and rows of the
        // latest response, with one createAll call per type.
        dao.deleteAll();
        List<CategoryHomeItem> items = new ArrayList<>();
        Iterator<CategoryItem> it = categories.male.iterator();
        while (it.hasNext()) {
            items.add(new CategoryHomeItem(it.next(), CategoryHomeItem.CATEGORY_TYPE_MALE));
        }
        dao.createAll(items);
        items = new ArrayList<>();
        it = categories.female.iterator();
        while (it.hasNext()) {
            items.add(new CategoryHomeItem(it.next(), CategoryHomeItem.CATEGORY_TYPE_FEMALE));
        }
        dao.createAll(items);
        items = new ArrayList<>();
        it = categories.picture.iterator();
        while (it.hasNext()) {
            items.add(new CategoryHomeItem(it.next(), CategoryHomeItem.CATEGORY_TYPE_PICTURE));
        }
        dao.createAll(items);
        items = new ArrayList<>();
        it = categories.press.iterator();
        while (it.hasNext()) {
            items.add(new CategoryHomeItem(it.next(), CategoryHomeItem.CATEGORY_TYPE_PRESS));
        }
        dao.createAll(items);
    }

    /**
     * Maps male rows to daily, female rows to weekly and press rows to monthly. Each male or
     * female category gets three tags, hot, new and over, with localized titles. Each press
     * category gets one tag whose title and type are null. All three fields are assigned on every
     * call, so they are empty lists rather than null when the DAO has no rows.
     */
    private void fillCategories(RankingResult result) {
        String hotTitle = AppUtils.appContext.getString(R.string.book_category_hot);
        String newTitle = AppUtils.appContext.getString(R.string.book_category_new);
        String overTitle = AppUtils.appContext.getString(R.string.book_category_finish);
        List<CategorySection> male = new ArrayList<>();
        List<CategorySection> female = new ArrayList<>();
        List<CategorySection> press = new ArrayList<>();
        CategoryHomeItemDao dao = this.store.getCategoryHomeItemDao();
        List<CategoryHomeItem> list = dao.findByCategoryType(CategoryHomeItem.CATEGORY_TYPE_MALE);
        // A null DAO result is treated like an empty one, leaving the list empty.
        if (!(list == null || list.isEmpty())) {
            for (CategoryHomeItem item : list) {
                CategorySection section = new CategorySection(item.name, item.getFirstCover(), item.bookCount);
                section.sectionList.add(new BookCategoryTag(hotTitle, item.name, "male", "hot"));
                section.sectionList.add(new BookCategoryTag(newTitle, item.name, "male", "new"));
                section.sectionList.add(new BookCategoryTag(overTitle, item.name, "male", "over"));
                male.add(section);
            }
        }
        result.daily = male;
        list = dao.findByCategoryType(CategoryHomeItem.CATEGORY_TYPE_FEMALE);
        if (!(list == null || list.isEmpty())) {
            for (CategoryHomeItem item : list) {
                CategorySection section = new CategorySection(item.name, item.getFirstCover(), item.bookCount);
                section.sectionList.add(new BookCategoryTag(hotTitle, item.name, "female", "hot"));
                section.sectionList.add(new BookCategoryTag(newTitle, item.name, "female", "new"));
                section.sectionList.add(new BookCategoryTag(overTitle, item.name, "female", "over"));
                female.add(section);
            }
        }
        result.weekly = female;
        list = dao.findByCategoryType(CategoryHomeItem.CATEGORY_TYPE_PRESS);
        if (!(list == null || list.isEmpty())) {
            for (CategoryHomeItem item : list) {
                CategorySection section = new CategorySection(item.name, item.getFirstCover(), item.bookCount);
                section.sectionList.add(new BookCategoryTag(null, item.name, "press", null));
                press.add(section);
            }
        }
        result.monthly = press;
    }

    /**
     * The lambda reorders the arguments, because fetchCategoryBooks takes start before gender,
     * major and type. Keep both signatures in step.
     */
    public void loadCategoryBooks(String requestKey, boolean firstPage, String gender, String major, String type, int start) {
        runAsync(() -> {
            fetchCategoryBooks(requestKey, firstPage, start, gender, major, type);
        });
    }

    private void fetchCategoryBooks(String requestKey, boolean firstPage, int start, String gender, String major, String type) {
        // requestKey, firstPage and start are carried back in the posted entry next to the
        // response. This path never touches the cache or the timestamp.
        HistoryEntry result = new HistoryEntry(requestKey, firstPage, start);
        try {
            result.detail = OkHttpUtils.execute(new BookByCategoriesRequest(gender, major, type, start));
            // status 0 marks success; on ApiException it takes the error code, and the message
            // goes into extra.
            result.status = 0;
        } catch (ApiException e) {
            result.status = e.getCode();
            result.extra = e.getMessage();
        }
        postEvent(result);
    }

    public void resetTimestamp() {
        // Stores 0 as the last fetch time. The next refresh passes that value to
        // DateUtils2.isExpired; the cached rows are left in place.
        this.store.putLong(CategoryPreference.LAST_TIMESTAMP, 0);
    }
}
