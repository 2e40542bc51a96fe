package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.event.BaseModel;

/**
 * Result of one load: a success flag, a title and an error message.
 */
public class LoadResult extends BaseModel {
    //执行结果
    public boolean success;
    public String title;
    //错误信息
    public String message;
    //当前位置
    public int pendingIndex = -1000;

    /**
     * pendingIndex is not set here and stays at -1000.
     */
    public LoadResult(boolean success, String title, String message) {
        this.success = success;
        this.title = title;
        this.message = message;
    }
}
