/*
 * Builds one ViewPager page per category entry, each holding a three-column RecyclerView backed by
 * its own BookCategorySubjectAdapter. Pages and titles come from a SparseArray looked up by
 * position, and adapters are stored under the same key so setPageBooks can push sections to a page
 * that already exists. Books set before a page is instantiated stay on its CategoryPage and are
 * applied when initPage calls refreshPage. Tapping a section opens CategoryBookListActivity with
 * the section's name and section list.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.index.activity.CategoryBookListActivity;
import com.dallalin.bookreader.core.index.domian.CategorySection;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;

import java.util.List;

public class CategoryViewPagerAdapter extends PagerAdapter {
    private SparseArray<CategoryPage> pages;
    /**
     * Keyed by page position and filled in initPage; destroyItem does not remove entries, so a
     * re-instantiated page replaces the adapter under its key.
     */
    private SparseArray<BookCategorySubjectAdapter> recyclerAdapters = new SparseArray<>();
    private CategoryFragment fragment;
    /**
     * Holds only the header of the most recently initialised page, since each page creates its own
     * FrameLayout.
     */
    private FrameLayout frameLayout;

    public CategoryViewPagerAdapter(CategoryFragment fragment, SparseArray<CategoryPage> pages){
        this.fragment = fragment;
        this.pages = pages;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the page count give an empty title; with two pages, position 2 gives
        // 2+1>2 and returns "". Lookup is by key, so pages are expected to be keyed 0 to size-1.
        return (pages==null || position+1>pages.size())?"" : pages.get(position).title;
    }

    @Override
    public int getCount() {
        return (pages==null)? 0:pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated with attachToRoot false and then added explicitly, because the same
        // view is returned as the page key and isViewFromObject compares by identity.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_category_content,
                container, false);
        initPage(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private void initPage(int position, View view){
        // Without an activity there is no context for the layout manager or header, so the page
        // stays empty and no adapter is stored. Later setPageBooks calls for that position then
        // change only the stored list.
        if (fragment.getActivity() == null){//getActivity = null，直接返回
            return;
        }
        //允许用来滚动的组件
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.book_category_recycler_view);
        //创建用来绑定数据的适配器
        final BookCategorySubjectAdapter adapter = new BookCategorySubjectAdapter();
        //保存当前页的适配器
        recyclerAdapters.put(position, adapter);

        //设置布局管理器
        recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 3));

        // An empty full-width FrameLayout is added as a header row above the grid of sections.
        frameLayout = new FrameLayout(fragment.getActivity());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (frameLayout.getParent() != null) {
            ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
        }
        adapter.addHeaderView(frameLayout);

        recyclerView.setAdapter(adapter);

        //点击分类项跳转到对应的书单页
        adapter.setOnItemClickListener((baseAdapter, itemView, itemPosition)
                -> onItemClick(baseAdapter, itemView, itemPosition));
        // Applies any books already stored for this position, covering data that arrived before
        // the page was created.
        refreshPage(position);
    }

    private void onItemClick(BaseQuickAdapter baseAdapter, View itemView, int position) {
        // BaseQuickAdapter.getItem returns null for an out-of-range position, which the check
        // below turns into a no-op.
        final CategorySection section = (CategorySection) baseAdapter.getItem(position);
        if(section!=null) {//如果section的数据不为空，就跳转
            fragment.startActivity(CategoryBookListActivity.newIntent(fragment.getActivity(),
                    section.name,
                    section.sectionList));
        }
    }

    /**
     * pages must already hold an entry for position. The list is stored first so it survives until
     * the page exists, and then it is pushed to the live adapter if there is one.
     */
    public void setPageBooks(int position, List<CategorySection> books){
        pages.get(position).books = books;
        refreshPage(position);
    }

    private void refreshPage(int position){
        BookCategorySubjectAdapter adapter = recyclerAdapters.get(position);
        CategoryPage page = pages.get(position);
        // A page with no adapter yet or no books keeps its current data.
        if(adapter != null && (page.books!=null)){
            adapter.setNewData( page.books);
        }
    }

    /**
     * The outer adapter can write the private books field because Java lets an enclosing class
     * reach a nested class's private members. Callers set title directly and supply books through
     * setPageBooks.
     */
    public static class CategoryPage{
        private List<CategorySection> books;
        public String title;
    }
}
