/*
 * Binds search-result rows in a list. Each row gets the cover image with a shared-element
 * transition, a title and author whose matched keywords are tinted, a cleaned short intro and a
 * formatted follower count. The tinted title and author are built once and cached on the
 * SearchResultItem, so later rebinds of the same item reuse the spans. Keyword tinting runs
 * through highlightKeywords, which uses a color resolved once in the constructor.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.domian.SearchResultItem;

import java.util.List;

public class CommonBookAdapter extends BaseQuickAdapter<SearchResultItem, BaseViewHolder> {
    private int highlightColor;
    public CommonBookAdapter(Context context) {
        super(R.layout.view_common_book_list_item);

        // Resolved once here, so every bind reuses the same color value instead of looking the
        // resource up again.
        highlightColor = context.getResources().getColor(R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultItem item) {
        BookDetailActivity.setCoverTransition(helper.getView(R.id.common_book_list_item_img));
        ViewCompat.setElevation(helper.getView(R.id.common_book_list_item_img), 15);
        ImageLoader.loadImage(mContext,
                item.bean.cover, helper.getView(R.id.common_book_list_item_img));
        // Computed only while the cached value is null, so the span-building pass runs once per
        // item however often its row is recycled.
        if (item.titleCharSequence == null) {
            item.titleCharSequence = highlightKeywords(item.bean.title,
                    item.bean.highlight.title);
        }
        helper.setText(R.id.common_book_list_item_title, item.titleCharSequence);
        helper.setText(R.id.common_book_list_item_desc, item.bean.getCleanShortIntro());


        if (item.authorCharSequence == null) {
            // Highlighting runs on the formatted author string, so keyword offsets are found in
            // the text actually shown rather than in the bare author name.
            item.authorCharSequence = highlightKeywords(AppUtils.appContext.getString(
                    R.string.common_book_author_format, item.bean.author),
                    item.bean.highlight.author);
        }
        helper.setText(R.id.common_book_list_item_author, item.authorCharSequence);
        helper.setText(R.id.common_book_list_item_count, StringUtils.formatCount(item.bean.latelyFollower) );
    }

    private CharSequence highlightKeywords(String text, List<String> keywordList) {
        if (keywordList == null || keywordList.isEmpty()) {
            return text;
        }
        // In traditional Chinese mode the text is converted and returned without any color spans.
        if(StringUtils.isTraditionalChinese()){
            return StringUtils.toTraditional(text);
        }else{
            SpannableString ss = new SpannableString(text);
            int length = text.length();
            for (String keyword : keywordList) {
                int keywordLength = keyword.length();
                // the first search starts at index 0
                int start = -keywordLength;
                do {
                    // Each search resumes just past the previous match, so matches never overlap;
                    // for keyword "ab" in "abcab" the searches start at 0, 2 and 5, tinting 0–2
                    // and 3–5 before indexOf returns -1 and the loop ends.
                    start = text.indexOf(keyword, start + keywordLength);
                    if (start >= 0) {
                        ss.setSpan(new ForegroundColorSpan(highlightColor),
                                start, start + keywordLength,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } while (start >= 0 && start < length);
            }
            return ss;
        }
    }
}
