/*
 * Builds, at class load, the part index constants and a table of five ints per part, all drawn
 * from keys unpacked in the static block. Each getter returns one column of a part's row;
 * resolvePart returns the first column, overridden for slim parts 2 and 3 and for a non-null
 * ModelState.
 */
package com.prinolia.model;

public final class ModelPartLayout {
    public static final int HEAD = 0;
    public static final int BODY = 1;

    public static final int RIGHT_ARM;
    public static final int LEFT_ARM;
    public static final int RIGHT_LEG;
    public static final int LEFT_LEG;

    public static final int PARTS;

    /**
     * Column order matches resolvePart, getPartHeight, getPartDepth, getPartU and getPartV.
     */
    private static final int[][] PART_DEF;

    static {
        // The constants and table cells below read fixed slots, so the blocks across both chunks
        // must keep their count and order.
        long[] keys = new long[16];
        int idx = 0;
        long xor = 1743414329743504594L;
        try {
            // Each encoded chunk is read in 8-byte blocks, at least one block per chunk.
            for (String _enc : new String[] {"", ""}) {
                int _len = _enc.length();
                int _pos = 0;
                do {
                    byte[] _b = _enc.substring(_pos, _pos += 8).getBytes("");
                    keys[idx++] = ((long)(_b[0]&0xFF)<<56|(long)(_b[1]&0xFF)<<48|(long)(_b[2]&0xFF)<<40|(long)(_b[3]&0xFF)<<32|(long)(_b[4]&0xFF)<<24|(long)(_b[5]&0xFF)<<16|(long)(_b[6]&0xFF)<<8|(long)(_b[7]&0xFF))^xor;
                } while (_pos < _len);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
        RIGHT_ARM = (int)(keys[0]);
        LEFT_LEG = (int)(keys[9]);
        PARTS = (int)(keys[5]);
        LEFT_ARM = (int)(keys[2]);
        RIGHT_LEG = (int)(keys[15]);
        int PD_SIZE = (int)(keys[4]);
        // Rows 0 to 5 are filled below, so this size must be at least 6.
        int[][] parts = new int[PD_SIZE][];
        parts[0] = new int[] { (int)(keys[14]), (int)(keys[3]), (int)(keys[3]), (int)(keys[1]), 0 };
        parts[1] = new int[] { (int)(keys[3]), (int)(keys[6]), 4, (int)(keys[8]), (int)(keys[12]) };
        parts[2] = new int[] { 4, (int)(keys[13]), 4, (int)(keys[11]), (int)(keys[12]) };
        parts[3] = new int[] { 4, (int)(keys[13]), 4, (int)(keys[7]), (int)(keys[10]) };
        parts[4] = new int[] { 4, (int)(keys[13]), 4, 0, (int)(keys[12]) };
        parts[5] = new int[] { 4, (int)(keys[13]), 4, 0, (int)(keys[10]) };
        PART_DEF = parts;
    }

    private ModelPartLayout() {
    }

    public static int resolvePart(int part, boolean slim) {
        String state = ModelState.current();
        // A non-null state bypasses the table: 1 when slim, else 0.
        if (state != null) return slim ? 1 : 0;
        // Slim models use a narrower width for both arms.
        if (slim && (part == 2 || part == 3)) return 3;
        // A part index outside the table's rows throws ArrayIndexOutOfBoundsException, as it does
        // in every getter below.
        return PART_DEF[part][0];
    }

    public static int getPartHeight(int part) {
        return PART_DEF[part][1];
    }

    public static int getPartDepth(int part) {
        return PART_DEF[part][2];
    }

    public static int getPartU(int part) {
        return PART_DEF[part][3];
    }

    public static int getPartV(int part) {
        return PART_DEF[part][4];
    }

    // Rethrows any throwable unchanged, including checked ones.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
