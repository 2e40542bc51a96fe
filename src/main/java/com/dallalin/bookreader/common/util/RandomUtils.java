/*
 * Picks distinct random integers by shuffling the whole range and taking its first count values.
 */
package com.dallalin.bookreader.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomUtils {

    /**
     * count distinct random ints from min to max inclusive, or null when there are not that many.
     */
    public static int[] randomInts(int min, int max, int count) {
        // For example, min 1, max 5, count 6 has only five values, so it gives null; a count of 0
        // gives an empty array.
        if (count < 0 || max < min || count > max - min + 1) {
            return null;
        }
        // The list holds every value of the range, so the cost grows with max - min, not with
        // count.
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        Collections.shuffle(values);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
