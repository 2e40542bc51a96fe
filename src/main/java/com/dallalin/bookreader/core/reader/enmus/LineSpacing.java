/*
 * Lists the four line-spacing multipliers, converts stored floats back to constants, and cycles
 * through them in order.
 */
package com.dallalin.bookreader.core.reader.enmus;

public enum LineSpacing {

    SPACING_1(0.2f),
    SPACING_2(0.5f),
    SPACING_3(1.f),
    SPACING_4(1.5f);

    public float spacing;

    LineSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * Matches by exact float equality, so only these four literals map back; any other value, e.g.
     * 0.3f, yields SPACING_2.
     */
    public static LineSpacing fromSpacing(float spacing) {
        if (spacing == 0.2f) {
            return SPACING_1;
        } else if (spacing == 0.5f){
            return SPACING_2;
        } else if (spacing == 1f){
            return SPACING_3;
        } else if (spacing == 1.5f){
            return SPACING_4;
        }
        return SPACING_2;
    }

    /**
     * Wraps SPACING_4 back to SPACING_1; the trailing return runs only for a constant that has no
     * case here.
     */
    public static LineSpacing next(LineSpacing type) {
        switch (type) {
            case SPACING_1:
                return SPACING_2;
            case SPACING_2:
                return SPACING_3;
            case SPACING_3:
                return SPACING_4;
            case SPACING_4:
                return SPACING_1;
        }
        return SPACING_2;
    }
}
