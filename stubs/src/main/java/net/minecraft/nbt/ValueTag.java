// Stand-in for Minecraft 1.20.1's IntTag, StringTag and the other leaf tags (the game can't be had here): only what the mod calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * A leaf NBT value: a number (byte, int, long, float or double), a string, or an int or
 * long array. One class stands for the game's IntTag, StringTag, LongArrayTag and their kin.
 */
public final class ValueTag implements Tag {
    private final byte type;
    private final Object value;

    private ValueTag(byte type, Object value) {
        this.type = type;
        this.value = Objects.requireNonNull(value, "null NBT value");
    }

    public static ValueTag ofByte(byte v) { return new ValueTag(TAG_BYTE, v); }
    public static ValueTag ofInt(int v) { return new ValueTag(TAG_INT, v); }
    public static ValueTag ofLong(long v) { return new ValueTag(TAG_LONG, v); }
    public static ValueTag ofFloat(float v) { return new ValueTag(TAG_FLOAT, v); }
    public static ValueTag ofDouble(double v) { return new ValueTag(TAG_DOUBLE, v); }
    public static ValueTag ofString(String v) { return new ValueTag(TAG_STRING, v); }
    public static ValueTag ofIntArray(int[] v) { return new ValueTag(TAG_INT_ARRAY, v.clone()); }
    public static ValueTag ofLongArray(long[] v) { return new ValueTag(TAG_LONG_ARRAY, v.clone()); }

    @Override
    public byte getId() {
        return type;
    }

    public boolean isNumeric() {
        return type >= TAG_BYTE && type <= TAG_DOUBLE;
    }

    /** The number held; only for numeric tags. */
    public Number getAsNumber() {
        return (Number) value;
    }

    /** The value itself: a boxed number, a String, an int[] or a long[] (live, not copied). */
    public Object getValue() {
        return value;
    }

    @Override
    public ValueTag copy() {
        if (value instanceof int[] a) return new ValueTag(type, a.clone());
        if (value instanceof long[] a) return new ValueTag(type, a.clone());
        return this; // numbers and strings are immutable
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.type == type && Objects.deepEquals(t.value, value);
    }

    @Override
    public int hashCode() {
        return 31 * type + Arrays.deepHashCode(new Object[] { value });
    }

    @Override
    public String toString() {
        return switch (type) {
            case TAG_BYTE -> value + "b";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            case TAG_STRING -> quote((String) value);
            case TAG_INT_ARRAY -> IntStream.of((int[]) value).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
            case TAG_LONG_ARRAY -> LongStream.of((long[]) value).mapToObj(x -> x + "L").collect(Collectors.joining(",", "[L;", "]"));
            default -> String.valueOf(value);
        };
    }

    static String quote(String s) {
        // The game switches to single quotes when a double quote comes before any single one; this
        // stub always wraps in double quotes and escapes.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
