/*
 * Provides static logging calls that mark each message with the caller's file name, line and
 * method. The message then goes to ChunkLogger for the six plain levels, to JsonLogger or
 * XmlLogger for formatted text, or to FileLogger for a directory. Every public method funnels into
 * print or printFile, which return at once while logging is disabled and otherwise get the tag,
 * text and header from buildLogInfo. The enabled flag, custom tag and default-tag switch are
 * static state set by init or setEnabled and read on each call.
 */
package com.dallalin.bookreader.base.log;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

public class LogUtils {

    public static final int JSON_INDENT = 4;

    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    public static final int LEVEL_ASSERT = 6;
    /**
     * JSON and XML are private levels reached only through json and xml; ChunkLogger has no case
     * for them.
     */
    private static final int LEVEL_JSON = 7;
    private static final int LEVEL_XML = 8;

    private static final String DEFAULT_MESSAGE = "execute";
    public static final String NULL_OBJECT_MESSAGE = "Log with null object";

    /**
     * The stack frame that buildLogInfo reads. It is correct only when the caller goes through
     * exactly one public method here and then print or printFile; adding or removing a layer makes
     * the header name the wrong frame.
     */
    private static final int STACK_INDEX = 5;

    private static final String PARAM_PREFIX = "Param";
    private static final String NULL_TEXT = "null";

    private static final String DEFAULT_TAG = "KLog";
    private static final String JAVA_SUFFIX = ".java";

    /**
     * Used both to join the header to JSON text and as the regex that splits output into lines.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static boolean useDefaultTag = true;
    private static String customTag;

    /**
     * True by default, so logging stays on until setEnabled(false) or init(false, ...).
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    /**
     * 日志初始化接口 设置是否调试模式及设置tag
     * @param enabled 是否是调试模式
     * @param tag 默认TAG
     */
    public static void init(boolean enabled, @Nullable String tag) {
        LogUtils.enabled = enabled;
        customTag = tag;
        // Once a non-empty tag is set, it overrides every per-call tag. Example: init(true, "App")
        // followed by debug("Net", x) logs under App, not Net.
        useDefaultTag = TextUtils.isEmpty(customTag);
    }

    /**
     * 只有日志信息(等级：verbose)
     */
    public static void verbose() {
        print(LogUtils.LEVEL_VERBOSE, null, DEFAULT_MESSAGE);
    }

    /**
     * 输出单一日志信息(等级：verbose)
     */
    public static void verbose(Object object) {
        print(LogUtils.LEVEL_VERBOSE, null, object);
    }

    /**
     * 输出自定义tag的日志信息(等级：verbose)
     */
    public static void verbose(String tag, Object... objects) {
        print(LogUtils.LEVEL_VERBOSE, tag, objects);
    }

    /**
     * 只有日志信息(等级：debug)
     */
    public static void debug() {
        print(LogUtils.LEVEL_DEBUG, null, DEFAULT_MESSAGE);
    }

    /**
     * 输出单一日志信息(等级：debug)
     */
    public static void debug(Object object) {
        print(LogUtils.LEVEL_DEBUG, null, object);
    }

    /**
     * 输出自定义tag的日志信息(等级：debug)
     */
    public static void debug(String tag, Object... objects) {
        print(LogUtils.LEVEL_DEBUG, tag, objects);
    }

    /**
     * 只有日志信息(等级：info)
     */
    public static void info() {
        print(LogUtils.LEVEL_INFO, null, DEFAULT_MESSAGE);
    }

    /**
     * 输出单一日志信息(等级：info)
     */
    public static void info(Object object) {
        print(LogUtils.LEVEL_INFO, null, object);
    }

    /**
     * 输出自定义tag的日志信息(等级：info)
     */
    public static void info(String tag, Object... objects) {
        print(LogUtils.LEVEL_INFO, tag, objects);
    }


    /**
     * 只有日志信息(等级：warn)
     */
    public static void warn() {
        print(LogUtils.LEVEL_WARN, null, DEFAULT_MESSAGE);
    }

    /**
     * 输出单一日志信息(等级：warn)
     */
    public static void warn(Object object) {
        print(LogUtils.LEVEL_WARN, null, object);
    }

    /**
     * 输出自定义tag的日志信息(等级：warn)
     */
    public static void warn(String tag, Object... objects) {
        print(LogUtils.LEVEL_WARN, tag, objects);
    }


    /**
     * 只有日志信息(等级：error)
     */
    public static void error() {
        print(LogUtils.LEVEL_ERROR, null, DEFAULT_MESSAGE);
    }

    /**
     * 输出单一日志信息(等级：error)
     */
    public static void error(Object object) {
        print(LogUtils.LEVEL_ERROR, null, object);
    }

    /**
     * 输出自定义tag的日志信息(等级：error)
     */
    public static void error(String tag, Object... objects) {
        print(LogUtils.LEVEL_ERROR, tag, objects);
    }

    /**
     * 只有日志信息(等级：wtf)
     */
    public static void wtf() {
        print(LogUtils.LEVEL_ASSERT, null, DEFAULT_MESSAGE);
    }

    /**
     * 输出单一日志信息(等级：wtf)
     */
    public static void wtf(Object object) {
        print(LogUtils.LEVEL_ASSERT, null, object);
    }

    /**
     * 输出自定义tag的日志信息(等级：wtf)
     */
    public static void wtf(String tag, Object... objects) {
        print(LogUtils.LEVEL_ASSERT, tag, objects);
    }

    /**
     * 输出Json字符串日志信息(等级:json)
     */
    public static void json(String jsonFormat) {
        print(LEVEL_JSON, null, jsonFormat);
    }

    /**
     * 输出自定义Json字符串日志信息(等级:json)
     */
    public static void json(String tag, String jsonFormat) {
        print(LEVEL_JSON, tag, jsonFormat);
    }

    /**
     * 输出Xml字符串日志信息(等级:xml)
     */
    public static void xml(String xml) {
        print(LEVEL_XML, null, xml);
    }

    /**
     * 输出自定义Xml字符串日志信息(等级:xml)
     */
    public static void xml(String tag, String xml) {
        print(LEVEL_XML, tag, xml);
    }

    public static void file(File targetDirectory, Object object) {
        printFile(null, targetDirectory, null, object);
    }

    public static void file(String tag, File targetDirectory, Object object) {
        printFile(tag, targetDirectory, null, object);
    }

    public static void file(String tag, File targetDirectory, String fileName, Object object) {
        printFile(tag, targetDirectory, fileName, object);
    }

    /**
     * Returns before any stack walk while disabled. The plain levels send header plus text through
     * ChunkLogger, while JSON and XML get the header separately so it stays on its own first line.
     * An unknown level matches no case and logs nothing.
     */
    private static void print(int logLevel, String tag, Object... contents) {
        if (!enabled) {
            return;
        }
        String[] contentsArray = buildLogInfo(tag, contents);
        tag = contentsArray[0];
        String log = contentsArray[1];
        String header = contentsArray[2];

        switch (logLevel) {
            case LEVEL_VERBOSE:
            case LEVEL_DEBUG:
            case LEVEL_INFO:
            case LEVEL_WARN:
            case LEVEL_ERROR:
            case LEVEL_ASSERT:
                ChunkLogger.logLong(logLevel, tag, header + log);
                break;
            case LEVEL_JSON:
                JsonLogger.printJson(tag, log, header);
                break;

            case LEVEL_XML:
                XmlLogger.printXml(tag, log, header);
                break;
        }
    }


    /**
     * Builds the same tag, text and header as print and leaves the file naming and writing to
     * FileLogger; fileName is null from the shorter overloads.
     */
    private static void printFile(String tag, File targetDirectory, String fileName, Object objectMsg) {
        if (!enabled) {
            return;
        }
        String[] contents = buildLogInfo(tag, objectMsg);
        tag = contents[0];
        String msg = contents[1];
        String headString = contents[2];

        FileLogger.write(tag, targetDirectory, fileName, headString, msg);
    }

    /**
     * 构建日志打印信息
     */
    private static String[] buildLogInfo(String tag, Object... msg) {
        StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[STACK_INDEX];

        String className = targetStackTraceElement.getClassName();
        // Example: com.a.Foo$1 becomes Foo$1.java here. The check below cuts it to Foo.java, so
        // inner and anonymous classes report their outer file.
        String[] classNameInfo = className.split("\\.");
        if (classNameInfo.length > 0) {
            className = classNameInfo[classNameInfo.length - 1] + JAVA_SUFFIX;
        }

        if (className.contains("$")) {
            className = className.split("\\$")[0] + JAVA_SUFFIX;
        }

        String methodName = targetStackTraceElement.getMethodName();

        int lineNumber = targetStackTraceElement.getLineNumber();

        // A negative number means the frame has no line information; the header shows it as 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }

        // Capitalises the first letter, so onCreate shows as OnCreate.
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

        String customTagName = tag;

        // Tag order without an init tag: the explicit tag, then the short class name, then KLog if
        // that is empty. With an init tag, that tag always wins.
        if (customTagName == null) {
            customTagName = className;
        }

        if (useDefaultTag && TextUtils.isEmpty(customTagName)) {
            customTagName = DEFAULT_TAG;
        } else if (!useDefaultTag) {
            customTagName = LogUtils.customTag;
        }

        // Example header: "[ (Foo.java:42)#OnCreate ] ". The trailing space lets the message
        // follow on the same line.
        String headString = "[ (" + className + ":" + lineNumber + ")#" + methodName + " ] ";

        // msg is null only when a caller passes a null array itself. A single null argument
        // arrives as a one-element array, and formatMessage turns it into the text null.
        String logContent = msg == null? NULL_OBJECT_MESSAGE:formatMessage(msg);

        return new String[] {
            customTagName, logContent, headString
        };
    }

    /**
     * 这里只负责格式化日志信息
     * 打印类名+打印行+方法名 写在buildLogInfo方法中
     */
    private static String formatMessage(Object... objects) {

        // Several objects give a leading newline and one numbered line each: debug("T", "a", null)
        // yields Param[0] = a and Param[1] = null on their own lines. A single object gives its
        // toString, or null.
        if (1 < objects.length) {
            StringBuilder msg = new StringBuilder();
            msg.append("\n");

            for (int i = 0; i < objects.length; i++) {

                Object object = objects[i];

                if (object == null) {
                    msg.append(PARAM_PREFIX).append("[").append(i).append("]").append(" = ").append(NULL_TEXT).append("\n");
                } else {
                    msg.append(PARAM_PREFIX).append("[").append(i).append("]").append(" = ").append(object.toString()).append("\n");
                }
            }
            return msg.toString();
        } else {

            // Callers must pass at least one object, because objects[0] throws on an empty array.
            Object object = objects[0];

            return object == null? NULL_TEXT: object.toString();
        }
    }
}
