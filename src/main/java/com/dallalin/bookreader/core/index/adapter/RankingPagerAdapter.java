/*
 * Drives a ViewPager of ranking pages, one per RankingSection in the sections map keyed by page
 * position. Each page holds a header plus three blocks (hot, praise, search) of up to six book
 * covers. Callers push data into a section through setSubjects and the set*Books methods. These
 * store the data on the section and rebind that page only if its view is already in viewCache;
 * otherwise instantiateItem binds the stored data when the page is created. Clicks open the book
 * detail screen with a cover transition or, through a block's more button, the full ranking list.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.activity.RankingBookListActivity;
import com.dallalin.bookreader.core.index.domian.BookListGroup;
import com.dallalin.bookreader.core.index.fragment.RankingFragment;
import com.dallalin.bookreader.core.index.model.RankingDetail.RankingDetailBook;

import java.util.List;

/**
 * 排行榜内容适配器
 */

public class RankingPagerAdapter extends PagerAdapter {
    /**
     * Inflated page views by position, read by every bind method; a page with no entry here is
     * skipped by the binds.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    private RankingFragment fragment;
    /**
     * Held by reference and keyed by page position; the set methods mutate its sections in place.
     */
    private SparseArray<RankingSection> sections;

    public RankingPagerAdapter(RankingFragment fragment, SparseArray<RankingSection> sections) {
        this.fragment = fragment;
        this.sections = sections;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when the position is beyond the number of sections.
        return sections != null && position + 1 <= sections.size() ?
                sections.get(position).title : "";
    }

    @Override
    public int getCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.view_ranking_content, container, false);
        // The view is cached before bindPage runs so the bind methods can find it by position.
        viewCache.put(position, v);
        bindPage(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cached view stays in viewCache; a later instantiateItem for the same position
        // replaces the entry.
        container.removeView((View) object);
    }

    public void setSubjects(
            int index,
            BookListGroup hotSubjects,
            BookListGroup praiseSubjects,
            BookListGroup searchSubjects) {
        RankingSection section = sections.get(index);
        section.hotSubjects = hotSubjects;
        section.praiseSubjects = praiseSubjects;
        section.searchSubjects = searchSubjects;

        // Rebinds the whole page, header included; if the page is not inflated yet the views are
        // untouched and the stored groups are bound once it is.
        bindPage(index);
    }

    public void setHotBooks(int index, List<RankingDetailBook> books) {
        sections.get(index).hotBooks = books;
        bindHotSection(index);
    }

    public void setPraiseBooks(int index, List<RankingDetailBook> books) {
        sections.get(index).praiseBooks = books;
        bindPraiseSection(index);
    }

    public void setSearchBooks(int index, List<RankingDetailBook> books) {
        sections.get(index).searchBooks = books;
        bindSearchSection(index);
    }

    private void bindPage(int index) {
        RankingSection section = sections.get(index);
        if (section == null) {
            return;
        }
        bindHotSection(index);
        bindPraiseSection(index);
        bindSearchSection(index);
        bindHeader(index);

    }

    private void bindHeader(int index) {
        View contentView = viewCache.get(index);
        RankingSection section = sections.get(index);
        // Header binding also reads resources from the activity, so it is skipped while the
        // fragment has none.
        if (fragment == null || fragment.getActivity() == null || contentView == null || section == null) {
            return;
        }
        View header = contentView.findViewById(R.id.book_ranking_header);
        header.setOnClickListener(section.clickListener);

        TextView headerStr = (TextView) contentView.findViewById(R.id.book_ranking_header_text);
        headerStr.setText(section.header);

        ImageView headerImg = (ImageView) contentView.findViewById(R.id.book_ranking_header_image);
        // Scales the header image to the screen width at a 375:150 aspect; a 1080-pixel-wide
        // screen gives a height of 1080 * 150 / 375 = 432 pixels.
        float HEADER_DESIGN_WIDTH = 375.0F;
        float HEADER_DESIGN_HEIGHT = 150.0F;
        ViewGroup.LayoutParams headerImgParams = headerImg.getLayoutParams();
        headerImgParams.height = (int) (fragment.getActivity().getResources().getDisplayMetrics().widthPixels
                * HEADER_DESIGN_HEIGHT / HEADER_DESIGN_WIDTH);

        // The gender flag picks the button background, the text color and the header image.
        if (section.male) {
            headerStr.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.ico_ranking_btn_male));
            headerStr.setTextColor(fragment.getActivity().getResources().getColor(R.color.common_blue));
            headerImg.setImageResource(R.drawable.ico_ranking_header_male);
        } else {
            headerStr.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.ico_ranking_btn_female));
            headerStr.setTextColor(fragment.getActivity().getResources().getColor(R.color.common_red));
            headerImg.setImageResource(R.drawable.ico_ranking_header_female);
        }
    }

    private void bindHotSection(int index) {
        View v = viewCache.get(index);
        RankingSection section = sections.get(index);
        if (v == null || section == null) {
            return;
        }
        View hotView = v.findViewById(R.id.book_ranking_item_hot);
        bindSection(hotView, section.hotBooks, section.hotSubjects, section.hotLabel);
    }

    private void bindPraiseSection(int index) {
        View v = viewCache.get(index);
        RankingSection section = sections.get(index);
        if (v == null || section == null) {
            return;
        }
        View itemView = v.findViewById(R.id.book_ranking_item_praise);
        bindSection(itemView, section.praiseBooks, section.praiseSubjects, section.praiseLabel);
    }

    private void bindSearchSection(int index) {
        View v = viewCache.get(index);
        RankingSection section = sections.get(index);
        if (v == null || section == null) {
            return;
        }
        View searchView = v.findViewById(R.id.book_ranking_item_search);
        bindSection(searchView, section.searchBooks, section.searchSubjects, section.searchLabel);
    }

    private void bindSection(View v, List<RankingDetailBook> books, final BookListGroup subject, String label) {
        // A block stays hidden until both its subject group and a non-empty book list have
        // arrived, since the two are set by separate calls.
        if (subject == null || books == null || books.isEmpty()) {
            v.setVisibility(View.GONE);
            return;
        }

        v.setVisibility(View.VISIBLE);
        ViewCompat.setElevation(v, 12);

        // Six fixed slots; bindBook hides any slot past the end of the list, so four books leave
        // slots five and six gone.
        bindBook(v.findViewById(R.id.book_ranking_item_book_1), books, 0);
        bindBook(v.findViewById(R.id.book_ranking_item_book_2), books, 1);
        bindBook(v.findViewById(R.id.book_ranking_item_book_3), books, 2);
        bindBook(v.findViewById(R.id.book_ranking_item_book_4), books, 3);
        bindBook(v.findViewById(R.id.book_ranking_item_book_5), books, 4);
        bindBook(v.findViewById(R.id.book_ranking_item_book_6), books, 5);
        ((TextView) v.findViewById(R.id.book_ranking_item_label)).setText(label);

        // The listener captures the subject passed in, so each rebind replaces it with the latest
        // group.
        v.findViewById(R.id.book_ranking_item_more).setOnClickListener(view -> onMoreClick(subject, view));
    }

    private void onMoreClick(BookListGroup subject, View view) {
        // Without a title or a non-empty subject list the more button does nothing.
        if (subject.shortTitle == null || subject.bookListSubjectList == null || subject.bookListSubjectList.isEmpty()) {
            return;
        }
        fragment.startActivity(RankingBookListActivity.newIntent(fragment.getActivity(),
                subject.shortTitle, subject.bookListSubjectList));
    }

    private void bindBook(View v, List<RankingDetailBook> books, int index) {
        // True when the list has an element at index; for a three-book list, index 2 shows and
        // index 3 hides.
        if (books.size() >= index + 1) {
            v.setVisibility(View.VISIBLE);
            RankingDetailBook book = books.get(index);

            ImageView imgCover = (ImageView) v.findViewById(R.id.book_ranking_item_book_img);
            BookDetailActivity.setCoverTransition(imgCover);
            ViewCompat.setElevation(imgCover, 15);
            ImageLoader.loadImage(imgCover.getContext(), book.cover, imgCover);
            ((TextView) v.findViewById(R.id.book_ranking_item_book_name)).setText(book.getDisplayTitle());

            // imgCover is passed along as the shared element for the transition into the detail
            // screen.
            v.setOnClickListener(view -> onBookClick(book, imgCover, view));
        } else {
            v.setVisibility(View.GONE);
        }
    }

    private void onBookClick(RankingDetailBook book, ImageView imgCover, View view) {
        BookDetailActivity.startWithTransition(
                fragment.getActivity(), book.id, book.author, book.cover, imgCover);
    }

    /**
     * Per-page data: display settings the caller fills through the public fields, plus ranking
     * groups and book lists that only the adapter's set methods fill; the outer class reads the
     * private fields directly.
     */
    public static class RankingSection {
        public int iconRes;
        public boolean male;
        public String title;
        public String header;
        public View.OnClickListener clickListener;
        public String hotLabel;
        public String praiseLabel;
        public String searchLabel;
        private BookListGroup hotSubjects;
        private BookListGroup praiseSubjects;
        private BookListGroup searchSubjects;
        private List<RankingDetailBook> hotBooks;
        private List<RankingDetailBook> praiseBooks;
        private List<RankingDetailBook> searchBooks;
    }
}
