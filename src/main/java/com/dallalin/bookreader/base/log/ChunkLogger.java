/*
 * Splits a message into pieces of at most 4000 characters. Each piece goes to the Android log at
 * the level given by one of the LogUtils level constants, so long text is not cut off by a single
 * log call.
 */
package com.dallalin.bookreader.base.log;

import android.util.Log;

public class ChunkLogger {

    private static final int MAX_LOG_LENGTH = 4000; // 每段最多 4000 个字符

    /**
     * 将过长的日志按 MAX_LOG_LENGTH 分段打印
     *
     */
    public static void logLong(int level, String tag, String msg) {
        int len = msg.length(); //计算msg的长度
        int countOfSub = len / MAX_LOG_LENGTH; //计算出要分成段
        // Example: with 8500 characters countOfSub is 2, so the loop prints [0,4000) and
        // [4000,8000), and the call after it prints the tail [8000,8500).
        if (countOfSub > 0) {
            int index = 0;
            for (int i = 0; i < countOfSub; i++) { //循环分段打印这里的顺序很重要
                int end = index + MAX_LOG_LENGTH;
                printLog(level, tag, msg.substring(index, end));
                index = end;
            }
            printLog(level, tag, msg.substring(index, len)); //最后一段
        } else { //如果不超过分段长度就直接打印
            printLog(level, tag, msg);
        }
    }

    private static void printLog(int level, String tag, String msg) {
        // A level other than the six LogUtils constants matches no case, so that piece is dropped
        // without any output.
        switch(level) {
            case LogUtils.LEVEL_VERBOSE:
                Log.v(tag, msg);
                break;

            case LogUtils.LEVEL_DEBUG:
                Log.d(tag, msg);
                break;

            case LogUtils.LEVEL_INFO:
                Log.i(tag, msg);
                break;

            case LogUtils.LEVEL_WARN:
                Log.w(tag, msg);
                break;

            case LogUtils.LEVEL_ERROR:
                Log.e(tag, msg);
                break;

            case LogUtils.LEVEL_ASSERT:
                Log.wtf(tag, msg);
                break;
        }
    }
}
