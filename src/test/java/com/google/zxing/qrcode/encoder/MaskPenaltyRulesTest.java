/*
 * Checks MaskPenaltyRules' four QR mask penalty rules and its mask-pattern bit test on small
 * matrices. Each matrix is built from strings of '0' and '1' characters.
 */
package com.google.zxing.qrcode.encoder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MaskPenaltyRulesTest {

    /** One row per string, one cell per character ('1' dark). */
    private static ByteMatrix matrix(String... rows) {
        // The width comes from the first row, so every row string must be the same length.
        ByteMatrix m = new ByteMatrix(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                // Subtracting '0' turns each character into a cell value of 0 or 1.
                m.set(x, y, rows[y].charAt(x) - '0');
            }
        }
        return m;
    }

    @Test
    public void runsOfFiveOrMoreScoreInRowsAndColumns() {
        // A run of six light cells scores 4 and a run of five scores 3, so each cell beyond five
        // adds one; runs of four and two score nothing.
        assertEquals(4, MaskPenaltyRules.applyMaskPenaltyRule1(matrix("0000001")));
        // a run that reaches the end of the line counts too
        assertEquals(3, MaskPenaltyRules.applyMaskPenaltyRule1(matrix("100000")));
        assertEquals(0, MaskPenaltyRules.applyMaskPenaltyRule1(matrix("0000100")));
        // the same run standing as a column
        assertEquals(4, MaskPenaltyRules.applyMaskPenaltyRule1(matrix("0", "0", "0", "0", "0", "0", "1")));
    }

    @Test
    public void sameColouredTwoByTwoBlocksScoreThreeEach() {
        // A 3 by 3 dark square holds four overlapping 2 by 2 blocks, so 4 × 3 = 12.
        assertEquals(12, MaskPenaltyRules.applyMaskPenaltyRule2(matrix("111", "111", "111")));
        assertEquals(0, MaskPenaltyRules.applyMaskPenaltyRule2(matrix("10", "01")));
    }

    @Test
    public void finderLikePatternNeedsFourLightCellsOnOneSide() {
        // Four light cells followed by the dark-light-dark-dark-dark-light-dark pattern score 40.
        assertEquals(40, MaskPenaltyRules.applyMaskPenaltyRule3(matrix("00001011101")));
        // past the edge counts as light
        assertEquals(40, MaskPenaltyRules.applyMaskPenaltyRule3(matrix("1011101")));
        // Here the pattern has a dark cell within the four cells before it and within the four
        // after it, so neither side qualifies.
        assertEquals(0, MaskPenaltyRules.applyMaskPenaltyRule3(matrix("100010111010100")));
        assertEquals(40, MaskPenaltyRules.applyMaskPenaltyRule3(matrix("1", "0", "1", "1", "1", "0", "1", "0", "0", "0", "0")));
    }

    @Test
    public void darkRatioScoresTenPerFivePercentFromHalf() {
        // Half dark scores 0. All dark is 50 points off half, which is ten 5% steps, so 100. 12 of
        // 20 dark is 60%, two steps, so 20.
        assertEquals(0, MaskPenaltyRules.applyMaskPenaltyRule4(matrix("10", "01")));
        assertEquals(100, MaskPenaltyRules.applyMaskPenaltyRule4(matrix("11", "11")));
        assertEquals(20, MaskPenaltyRules.applyMaskPenaltyRule4(matrix("1111111111", "1100000000")));
    }

    @Test
    public void maskPatternsFlipTheirCells() {
        // Pattern 0 is set where x + y is even, so (0,0) is set and (0,1) is not.
        assertTrue(MaskPenaltyRules.getDataMaskBit(0, 0, 0));
        assertFalse(MaskPenaltyRules.getDataMaskBit(0, 0, 1));
        // Pattern 2 is set where x is a multiple of 3, so x = 3 is set and x = 4 is not.
        assertTrue(MaskPenaltyRules.getDataMaskBit(2, 3, 1));
        assertFalse(MaskPenaltyRules.getDataMaskBit(2, 4, 1));
        // For x = 2 and y = 3 the product is 6, which is divisible by both 2 and 3, so pattern 5
        // is set.
        assertTrue(MaskPenaltyRules.getDataMaskBit(5, 2, 3));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownMaskPatternIsRefused() {
        // Only patterns 0 to 7 exist, so 8 must be refused.
        MaskPenaltyRules.getDataMaskBit(8, 0, 0);
    }
}
