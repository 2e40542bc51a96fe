package com.dallalin.bookreader.app2;

/**
 * Marker interface.
 */
public interface BookReaderMarker {

}
