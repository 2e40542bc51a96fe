package com.dallalin.bookreader.base.event;

/**
 * Base of every event posted through EventBus; subclasses declare their own fields.
 */
public class BaseModel {
}
