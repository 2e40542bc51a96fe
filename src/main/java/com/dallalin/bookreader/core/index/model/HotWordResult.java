/*
 * Models the hot-word reply, which holds a plain list of words and a list of word-and-book pairs.
 * The nested request takes no arguments and calls the book hot-word endpoint.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class HotWordResult implements Serializable {

    public List<String> hotWords;
    public List<NewHotWord> newHotWords;

    public static class HotWordRequest extends ApiRequest<HotWordResult> {
        public HotWordRequest() {
            super("book", "hot-word", HotWordResult.class);
        }
    }

    /**
     * Pairs a word with a book value; both are kept as strings exactly as received.
     */
    public class NewHotWord implements Serializable {
        public String word;
        public String book;
    }
}
