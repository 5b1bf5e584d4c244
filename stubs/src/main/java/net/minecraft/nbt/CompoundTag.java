// Stand-in for Minecraft 1.20.1's CompoundTag (the game can't be had here): only what the mod calls.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Named NBT values. As in the game, a missing key reads 0, false, "" or an empty tag, and an
 * entry of the wrong type reads as missing (numbers convert among themselves).
 */
public class CompoundTag implements Tag {
    /**
     * Keeps insertion order; the game's map is a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    public Set<String> getAllKeys() {
        // The game hands back the live key set, so removing through it changes the tag; this one
        // refuses changes.
        return Collections.unmodifiableSet(tags.keySet());
    }

    /** The stored value, or null. */
    public Tag get(String key) {
        return tags.get(key);
    }

    // ---- writing

    /** put: returns the value it replaced, or null. */
    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, Objects.requireNonNull(value, () -> "null NBT value for " + key));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, ValueTag.ofInt(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, ValueTag.ofLong(value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, ValueTag.ofFloat(value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, ValueTag.ofDouble(value));
    }

    /** putBoolean: stored as a byte 1 or 0, as the game does. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, ValueTag.ofByte((byte) (value ? 1 : 0)));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, ValueTag.ofString(Objects.requireNonNull(value, () -> "null string for " + key)));
    }

    public void m_128388_(String key, long[] value) {
        tags.put(key, ValueTag.ofLongArray(value));
    }

    /** putUUID: stored as an int array of 4 (most significant first), as the game does. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, ValueTag.ofIntArray(new int[] { (int) (most >> 32), (int) most, (int) (least >> 32), (int) least }));
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    // ---- queries

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): type 99 (TAG_ANY_NUMERIC) matches any number type. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        if (tag.getId() == type) return true;
        return type == TAG_ANY_NUMERIC && tag instanceof ValueTag v && v.isNumeric();
    }

    /** hasUUID: an int array of 4 under the key. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof ValueTag v && v.getValue() instanceof int[] a && a.length == 4;
    }

    // ---- reading

    private Number number(String key) {
        return tags.get(key) instanceof ValueTag v && v.isNumeric() ? v.getAsNumber() : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    /** getBoolean: a number other than 0. */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof ValueTag v && v.getValue() instanceof String s ? s : "";
    }

    /** getLongArray: the stored array itself, or an empty one. */
    public long[] m_128467_(String key) {
        return tags.get(key) instanceof ValueTag v && v.getValue() instanceof long[] a ? a : new long[0];
    }

    /** getCompound: the stored compound itself, or a new empty one (not stored). */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the stored list itself if its elements are of elementType (or it is empty), else a new empty one. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /** getUUID: fails like the game's when the key holds no int array of 4. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag under '" + key + "', found " + tags.get(key));
        }
        int[] a = (int[]) ((ValueTag) tags.get(key)).getValue();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** SNBT-like text, e.g. {data_version:2,name:"x",flag:1b}. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys come out in insertion order here; the game's text sorts them.
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : ValueTag.quote(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
