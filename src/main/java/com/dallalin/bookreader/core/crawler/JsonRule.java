/*
 * The same shape as HtmlRule for "json" sources: parse binds the text with fastjson and gives null
 * for anything it cannot use.
 */
package com.dallalin.bookreader.core.crawler;

import com.alibaba.fastjson.JSON;

/**
 * Where a "json" source keeps a chapter's text: a rule such as {"content":"$.chapter.body"}, whose
 * content is a JSONPath into the chapter's reply.
 */
public class JsonRule {
    public String content;

    /**
     * Returns null when the text is empty or not a rule with content.
     */
    public static JsonRule parse(String section) {
        try {
            JsonRule rule = JSON.parseObject(section, JsonRule.class);
            // Only content is required.
            return rule == null || rule.content == null ? null : rule;
        } catch (Exception e) {
            return null;
        }
    }
}
