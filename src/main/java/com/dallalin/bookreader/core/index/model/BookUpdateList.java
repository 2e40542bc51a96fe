/*
 * Batch update check: BookUpdateRequest folds the serial books of a collected-book list into one
 * id parameter, and the response lists the id, update time and last chapter for each book.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量获取最新更新列表
 * 获取书籍的目前更新时间/最新章节
 * Get the latest update time / latest chapter of the book
 */
public class BookUpdateList extends ArrayList<BookUpdateList.BookUpdate> {

    public static class BookUpdate implements Serializable {
        public String _id;
        public String updated;
        public String lastChapter;
    }

    public static class BookUpdateRequest extends ApiRequest<BookUpdateList> {

        /**
         * Writes id;sourceId for each book whose isSerial is true, joined by commas, and a null
         * custBookSourceId becomes an empty part. For serial books A with source s1 and B with no
         * source, the result is A;s1,B;.
         */
        private String buildBookIdParam(List<CollectedBook> books) {
            if (books == null || books.isEmpty()) {
                return "";
            }
            StringBuilder ids = new StringBuilder();
            for (CollectedBook b : books) {
                if (b.isSerial) {
                    ids.append(b.id).append(";").append(b.custBookSourceId == null ? "" : b.custBookSourceId)
                            .append(",");
                }
            }
            // Drops the trailing comma left by the loop; with no serial books the builder stays
            // empty and an empty string is returned.
            int len = ids.length();
            if (len > 0 && ids.lastIndexOf(",") >= 0) {
                ids.delete(len - 1, len);
            }
            return ids.toString();
        }

        public BookUpdateRequest(List<CollectedBook> collectedBookList) {
            super(getBaseUrl() + "/book", BookUpdateList.class);
            addParam("id", buildBookIdParam(collectedBookList));
            addParam("view", "updated");
        }

    }
}
