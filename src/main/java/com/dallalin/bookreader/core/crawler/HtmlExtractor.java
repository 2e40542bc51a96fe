/*
 * Turns HTML chapter pages into plain text. extract walks each selected element with jsoup's
 * NodeTraversor, collecting the text nodes and adding newlines around block elements and br. A
 * second pass then splits the result into lines, turns no-break spaces into spaces, trims each
 * line and drops the empty ones.
 */
package com.dallalin.bookreader.core.crawler;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import java.util.List;

public class HtmlExtractor {

    /**
     * The text of the elements the selector picks, less the elements the filters pick inside them.
     * Each paragraph (a block element or a line break) becomes one trimmed line; empty lines are
     * dropped.
     */
    public static String extract(Document doc, String selector, List<String> filters) {
        final StringBuilder text = new StringBuilder();
        for (Element element : doc.select(selector)) {
            if (filters != null) {
                for (String filter : filters) {
                    // remove takes the filtered elements out of doc itself, so the caller's
                    // Document is changed.
                    element.select(filter).remove();
                }
            }
            NodeTraversor.traverse(new NodeVisitor() {
                @Override
                public void head(Node node, int depth) {
                    if (node instanceof TextNode) {
                        text.append(((TextNode) node).text());
                    } else if (isBreak(node)) {
                        text.append('\n');
                    }
                }

                @Override
                public void tail(Node node, int depth) {
                    if (isBreak(node)) {
                        text.append('\n');
                    }
                }
            }, element);
        }
        StringBuilder result = new StringBuilder();
        for (String line : text.toString().split("\n")) {
            // String.trim only strips characters up to U+0020, so U+00A0 is turned into a space
            // first.
            line = line.replace('\u00a0', ' ').trim();
            if (!line.isEmpty()) {
                // Lines are joined by single newlines with none at the end: "<p>a</p><br><p> b
                // </p>" gives "a\nb".
                result.append(result.length() > 0 ? "\n" : "").append(line);
            }
        }
        return result.toString();
    }

    private static boolean isBreak(Node node) {
        return node instanceof Element && (((Element) node).isBlock() || "br".equals(node.nodeName()));
    }
}
