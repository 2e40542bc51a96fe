/*
 * Scores one candidate mask of a QR symbol in penalty points. Each applyMaskPenaltyRule method
 * returns weighted points for one kind of pattern, and getDataMaskBit tells which cells a mask
 * pattern flips. Cells are read from the ByteMatrix array by row, then column, and only the value
 * 1 counts as dark. The rule methods only read the matrix and keep no state, so they can be called
 * in any order and their results added.
 */
package com.google.zxing.qrcode.encoder;

/**
 * Scores a candidate mask with four penalty rules.
 */
final class MaskPenaltyRules {
    /**
     * Weights per rule: N1 is the base for a long run, N2 is per 2x2 block, N3 is per finder-like
     * pattern and N4 is per 5% step away from half dark.
     */
    private static final int N1 = 3;
    private static final int N2 = 3;
    private static final int N3 = 40;
    private static final int N4 = 10;

    /**
     * The class has only static methods and is never instantiated.
     */
    private MaskPenaltyRules() {
    }

    // Penalty for runs of five or more same-colored cells, horizontally and vertically
    static int applyMaskPenaltyRule1(ByteMatrix matrix) {
        // Sums the row and column scans; each run scores 3 plus one point per cell beyond five.
        return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
    }

    // Penalty for 2x2 blocks of the same color
    static int applyMaskPenaltyRule2(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Stops one row and one column short because each block reads x + 1 and y + 1. Overlapping
        // blocks count separately, so a solid 3x3 area has 4 blocks and scores 12.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                // A block scores when its top-left cell matches the three cells to its right,
                // below and diagonally.
                byte val = array[y][x];
                if (val == array[y][x + 1] && val == array[y + 1][x] && val == array[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return penalty * N2;
    }

    // Penalty for 1:1:3:1:1 finder-like patterns with four light cells on either side
    static int applyMaskPenaltyRule3(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Each cell is tested as the start of both a horizontal and a vertical pattern, so one
        // cell can score twice.
        for (int y = 0; y < height; y++) {
            int x = 0;
            while (x < width) {
                byte[] row = array[y];
                // The x + 6 < width test keeps row[x + 6] in range. The light margin may lie on
                // either side, and cells past the edge count as light.
                if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1 && (isLightHorizontal(row, x - 4, x) || isLightHorizontal(row, x + 7, x + 11))) {
                    // A pattern at x = 0 has an empty left margin range, which counts as light, so
                    // it always scores; each match adds N3 = 40.
                    penalty++;
                }
                // The column test shares the x loop, so each cell is tried as the top of a
                // vertical pattern too. The y + 6 < height test bounds array[y + 6].
                if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isLightVertical(array, x, y - 4, y) || isLightVertical(array, x, y + 7, y + 11))) {
                    penalty++;
                }
                x++;
            }
        }
        return penalty * N3;
    }

    /**
     * True when every in-range cell of [start, end) in the row is 0. Both ends are clamped, so an
     * empty or fully outside range gives true.
     */
    private static boolean isLightHorizontal(byte[] array, int start, int end) {
        // The start clamps to 0 and the end to the row length, so only cells inside the row are
        // read.
        for (int i = Math.max(start, 0); i < Math.min(end, array.length); i++) {
            if (array[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Column version of the check above: rows [start, end) in the given column, clamped to the
     * array height.
     */
    private static boolean isLightVertical(byte[][] array, int column, int start, int end) {
        // The range is clamped to the number of rows; the column index is used as given.
        for (int i = Math.max(start, 0); i < Math.min(end, array.length); i++) {
            if (array[i][column] == 1) {
                return false;
            }
        }
        return true;
    }

    // Penalty for deviation of the dark cell ratio from 50%
    static int applyMaskPenaltyRule4(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int darkCount = 0;
        // Counts cells equal to 1 over the whole matrix; any other value counts as light.
        for (int i = 0; i < height; i++) {
            byte[] row = array[i];
            for (int j = 0; j < width; j++) {
                if (row[j] == 1) {
                    darkCount++;
                }
            }
        }
        int totalSize = matrix.getHeight() * matrix.getWidth();
        // Steps of 10 points per 5% away from half dark, rounded down by integer division.
        // Example: 441 cells with 150 dark gives |300 - 441| = 141, then 1410 / 441 = 3, then 30.
        // A zero-sized matrix divides by zero.
        return Math.abs((darkCount << 1) - totalSize) * 10 / totalSize * N4;
    }

    // Whether the given mask pattern flips the cell
    static boolean getDataMaskBit(int maskPattern, int y, int x) {
        // Each case is a formula on row y and column x, where true marks a cell to invert: mask 0
        // at y = 1, x = 2 gives (3 & 1) == 0, false; mask 4 at y = 4, x = 3 gives ((1 + 1) & 1) ==
        // 0, true.
        switch (maskPattern) {
            case 0:
                return ((y + x) & 1) == 0;
            case 1:
                return (x & 1) == 0;
            case 2:
                return y % 3 == 0;
            case 3:
                return (y + x) % 3 == 0;
            case 4:
                return (((x / 2) + (y / 3)) & 1) == 0;
            case 5:
                // Mask 5 is true only where x * y is divisible by 6: x = 2, y = 3 gives 0 + 0,
                // true.
                return (((x * y) & 1) + ((x * y) % 3)) == 0;
            case 6:
                return ((((x * y) & 1) + ((x * y) % 3)) & 1) == 0;
            case 7:
                return ((((x * y) % 3) + ((y + x) & 1)) & 1) == 0;
            default:
                // Any pattern outside 0 to 7 fails with IllegalArgumentException instead of
                // returning a bit.
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
    }

    /**
     * For columns the two dimensions swap and cells are read as array[j][i].
     */
    private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean isHorizontal) {
        // height is the number of lines scanned and width is the number of cells per line; a
        // column scan swaps the matrix's dimensions.
        int width;
        int height;
        if (isHorizontal) {
            height = matrix.getHeight();
        } else {
            height = matrix.getWidth();
        }
        if (isHorizontal) {
            width = matrix.getWidth();
        } else {
            width = matrix.getHeight();
        }
        byte[][] array = matrix.getArray();
        int penalty = 0;
        for (int i = 0; i < height; i++) {
            int numSameBitCells = 0;
            // -1 never equals a cell value, so the first cell always starts a new run.
            byte prevBit = -1;
            for (int j = 0; j < width; j++) {
                byte bit = isHorizontal ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        // A finished run of n cells adds n - 5 + N1: a run of 7 adds 2 + 3 = 5.
                        penalty += (numSameBitCells - 5) + N1;
                    }
                    // The differing cell starts the next run with length 1.
                    numSameBitCells = 1;
                    prevBit = bit;
                }
            }
            // A run that reaches the end of the line is only scored here, after the loop.
            if (numSameBitCells >= 5) {
                penalty += (numSameBitCells - 5) + N1;
            }
        }
        return penalty;
    }
}
