/**
 * Table order is also the cycle order used by nextChar and prevChar. Accented letters reuse a base
 * glyph, and the third column gives the accent glyph.
 */
public final class CharTable {

    // {char code, glyph index, accent glyph index or -1}
    private static final int[][] table = new int[][] {
        {32,  56, -1},   // ' ' (space)
        {65,  0, -1},    // 'A'
        {66,  1, -1},    // 'B'
        {67,  2, -1},    // 'C'
        {68,  3, -1},    // 'D'
        {69,  4, -1},    // 'E'
        {70,  5, -1},    // 'F'
        {71,  6, -1},    // 'G'
        {72,  7, -1},    // 'H'
        {73,  8, -1},    // 'I'
        {74,  9, -1},    // 'J'
        {75, 16, -1},    // 'K'
        {76, 17, -1},    // 'L'
        {77, 18, -1},    // 'M'
        {78, 19, -1},    // 'N'
        {79, 20, -1},    // 'O'
        {80, 21, -1},    // 'P'
        {81, 22, -1},    // 'Q'
        {82, 23, -1},    // 'R'
        {83, 24, -1},    // 'S'
        {84, 25, -1},    // 'T'
        {85, 32, -1},    // 'U'
        {86, 33, -1},    // 'V'
        {87, 34, -1},    // 'W'
        {88, 35, -1},    // 'X'
        {89, 36, -1},    // 'Y'
        {90, 37, -1},    // 'Z'
        {46, 38, -1},    // '.'
        {44, 39, -1},    // ','
        {39, 48, -1},    // "'"
        {33, 40, -1},    // '!'
        {63, 41, -1},    // '?'
        {201,  4, 51},   // É
        {209, 19, 53},   // Ñ
        {199, 54, -1},   // Ç
        {198, 55, -1},   // Æ
        {161, 57, -1},   // ¡
        {192,  0, 50},   // À
        {193,  0, 51},   // Á
        {206,  8, 52},   // Î
        {204,  8, 50},   // Ì
        {205,  8, 51},   // Í
        {210, 20, 50},   // Ò
        {211, 20, 51},   // Ó
        {217, 32, 50},   // Ù
        {218, 32, 51},   // Ú
    };

    /**
     * Returns the code after ch in table order, with index i + 1 passed through MathUtil.wrap.
     * Unlisted codes return the first entry's code, 32.
     */
    public static int nextChar(int ch) {
        for (int i = table.length; --i >= 0;) {
            if (table[i][0] == ch) {
                return table[MathUtil.wrap(i + 1, table.length)][0];
            }
        }
        return table[0][0];
    }

    /**
     * Mirror of nextChar, stepping to i - 1. Unlisted codes also return 32.
     */
    public static int prevChar(int ch) {
        for (int i = table.length; --i >= 0;) {
            if (table[i][0] == ch) {
                return table[MathUtil.wrap(i - 1, table.length)][0];
            }
        }
        return table[0][0];
    }

    /**
     * Returns the glyph index, or -1 for an unlisted code. The search runs from the end, so a
     * duplicated code would resolve to its last row.
     */
    public static int getCode(int ch) {
        for (int i = table.length; --i >= 0;) {
            if (table[i][0] == ch) {
                return table[i][1];
            }
        }
        return -1;
    }

    /**
     * Returns the accent glyph column. A -1 result means either no accent or an unlisted code.
     */
    public static int getFlags(int ch) {
        for (int i = table.length; --i >= 0;) {
            if (table[i][0] == ch) {
                return table[i][2];
            }
        }
        return -1;
    }
}
