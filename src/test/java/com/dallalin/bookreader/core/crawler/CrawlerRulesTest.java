/*
 * Checks two crawler rule parsers against fixed inputs. JsonRule.parse must return null both for a
 * plain path string and for null. HtmlRule.parse must yield content and filter selectors that
 * HtmlExtractor.extract turns into newline-joined text.
 */
package com.dallalin.bookreader.core.crawler;

import org.jsoup.Jsoup;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CrawlerRulesTest {

    @Test
    public void aSectionThatIsNoJsonRuleGivesNone() {
        // so no request is made
        assertNull(JsonRule.parse("$.chapter.body"));
        assertNull(JsonRule.parse(null));
    }

    @Test
    public void htmlRuleKeepsParagraphsAndDropsFilteredElements() {
        HtmlRule rule = HtmlRule.parse("{\"content\":\"#content\",\"filters\":[\"script\",\".ad\"]}");
        String page = "<html><body><h1>第一章</h1><div id=\"content\">"
                + "<p>&nbsp;&nbsp;山路弯弯。</p><script>var a = 1;</script>"
                + "<div class=\"ad\">请收藏本站</div>风起云涌。<br>夜深了。<br><br></div></body></html>";
        // The expected string shows what extraction does: leading non-breaking spaces are trimmed,
        // the script and .ad elements are dropped, and text is split at paragraphs and br tags.
        // The trailing double br leaves no empty last line.
        assertEquals("山路弯弯。\n风起云涌。\n夜深了。",
                HtmlExtractor.extract(Jsoup.parse(page), rule.content, rule.filters));
        // without filters the elements stay
        assertEquals("请收藏本站", HtmlExtractor.extract(Jsoup.parse(page), ".ad", null));
    }
}
