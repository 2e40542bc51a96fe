/*
 * A rule bound from JSON with fastjson. parse turns a source's rule text into a rule, or into null
 * when the text is unusable. content and filters match the selector and filters arguments of
 * HtmlExtractor.extract.
 */
package com.dallalin.bookreader.core.crawler;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Where an "html" source keeps a chapter's text: a rule such as
 * {"content":"#content","filters":["script",".ad"]}. content is a CSS selector of the text's
 * elements; filters are CSS selectors of elements inside them to leave out.
 */
public class HtmlRule {
    public String content;
    public List<String> filters;

    /**
     * Returns null when the text is empty or not a rule with content.
     */
    public static HtmlRule parse(String section) {
        try {
            HtmlRule rule = JSON.parseObject(section, HtmlRule.class);
            // A rule without content is rejected, while filters may be absent; extract accepts a
            // null filter list.
            return rule == null || rule.content == null ? null : rule;
        } catch (Exception e) {
            // Malformed JSON ends here, so callers need to check only for null.
            return null;
        }
    }
}
