package app.util;

/**
 * Bit-flag helpers. A bit is given by its mask value (1, 2, 4, 8...), not by its position.
 */
public final class BitFlags {

    private BitFlags() {
    }

    public static boolean hasBit(int flags, int bit) {
        return (flags & bit) != 0;
    }

    public static int addBit(int flags, int bit) {
        return flags | bit;
    }

    public static int removeBit(int flags, int bit) {
        return flags & ~bit;
    }

    /**
     * Sets the bit for a non-zero value and clears it for 0.
     */
    public static int setBitValue(int flags, int bit, int value) {
        return value != 0 ? addBit(flags, bit) : removeBit(flags, bit);
    }
}
