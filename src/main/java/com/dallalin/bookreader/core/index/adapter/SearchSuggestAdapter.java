/*
 * Binds autocomplete suggestions for search. Each row shows the cleaned suggestion text and, when
 * the suggestion's tag is one of the four known types, a label naming that type. getTagLabel maps
 * the tag, and a null label hides the tag view.
 */
package com.dallalin.bookreader.core.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.core.index.model.AutoSuggestResult;

public class SearchSuggestAdapter extends BaseQuickAdapter<AutoSuggestResult.Suggestion, BaseViewHolder> {
    public SearchSuggestAdapter() {
        super(R.layout.view_search_suggest_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoSuggestResult.Suggestion item) {
        helper.setText(R.id.search_suggest_item_title, item.getCleanText());
        String tagLabel = getTagLabel(item.tag);
        if (tagLabel != null) {
            // With this library's setGone, true makes the view visible and false sets it gone, so
            // the tag shows only when a label exists; both branches set visibility because rows
            // are recycled.
            helper.setGone(R.id.search_suggest_item_tag, true);
            helper.setText(R.id.search_suggest_item_tag, tagLabel);
        } else {
            helper.setGone(R.id.search_suggest_item_tag, false);
        }
    }

    /**
     * Maps the four known tag values to label strings. Any other value, or none, returns null.
     */
    private String getTagLabel(String tag) {
        // Switching on a null String would throw, so the null case is handled first.
        if (tag == null) {
            return null;
        }
        switch (tag) {
            case AutoSuggestResult.TAG_TYPE_CATEGORY:
                return AppUtils.appContext.getString(R.string.book_search_suggest_cat);

            case AutoSuggestResult.TAG_TYPE_TAG:
                return AppUtils.appContext.getString(R.string.book_search_suggest_tag);

            case AutoSuggestResult.TAG_TYPE_BOOK_AUTHOR:
                return AppUtils.appContext.getString(R.string.book_search_suggest_book_author);

            case AutoSuggestResult.TAG_TYPE_BOOK_NAME:
                return AppUtils.appContext.getString(R.string.book_search_suggest_book_name);

            default:
                break;
        }
        return null;
    }
}
