/*
 * Request to open a book: source, book and chapter ids, an autoPlay flag, and showAds, which
 * starts true.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;

public class ReadRequest extends BaseModel {
    public String source;
    public String bookId;
    public boolean autoPlay;
    public String chapterId;

    public boolean showAds = true;

    public ReadRequest(){}
    public ReadRequest(String source){ this.source = source; }
}
