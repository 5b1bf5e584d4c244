// Stand-in for Minecraft 1.20.1's NbtIo (the game can't be had here): only what the mod calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Writes and reads a CompoundTag. Form: a type byte, then the payload. A compound is its
 * entries (type byte, UTF name, payload) ended by TAG_END; a list is its element type, its size
 * and the payloads; numbers, strings and arrays as DataOutput writes them (arrays length-first).
 */
public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        // The game writes an empty UTF name after the root's type byte and reads one back; this
        // stub writes and expects none, so its bytes and the game's don't read as each other.
        out.writeByte(Tag.TAG_COMPOUND);
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound, found type " + type);
        return (CompoundTag) readPayload(type, in, 0);
    }

    /** Writes the file through a temporary file next to it, so a failed write keeps the old one. */
    public static void write(CompoundTag tag, Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        Path tmp = Files.createTempFile(parent, file.getFileName().toString(), ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            write(tag, out);
        }
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /** The compound in the file, or null when there is no such file. */
    public static CompoundTag read(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read(in);
        }
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag c) {
            for (String key : c.getAllKeys()) {
                Tag value = c.get(key);
                out.writeByte(value.getId());
                out.writeUTF(key);
                writePayload(value, out);
            }
            out.writeByte(Tag.TAG_END);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.getElementType());
            out.writeInt(l.size());
            for (Tag t : l) writePayload(t, out);
        } else {
            Object v = ((ValueTag) tag).getValue();
            switch (tag.getId()) {
                case Tag.TAG_BYTE -> out.writeByte((Byte) v);
                case Tag.TAG_INT -> out.writeInt((Integer) v);
                case Tag.TAG_LONG -> out.writeLong((Long) v);
                case Tag.TAG_FLOAT -> out.writeFloat((Float) v);
                case Tag.TAG_DOUBLE -> out.writeDouble((Double) v);
                case Tag.TAG_STRING -> out.writeUTF((String) v);
                case Tag.TAG_INT_ARRAY -> {
                    int[] a = (int[]) v;
                    out.writeInt(a.length);
                    for (int x : a) out.writeInt(x);
                }
                case Tag.TAG_LONG_ARRAY -> {
                    long[] a = (long[]) v;
                    out.writeInt(a.length);
                    for (long x : a) out.writeLong(x);
                }
                // Short and byte-array tags end here, and in readPayload, with an IOException in
                // this stub; the game writes and reads both types.
                default -> throw new IOException("Can't write tag type " + tag.getId());
            }
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tag nested deeper than 512");
        switch (type) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < size; i++) l.add(readPayload(elementType, in, depth + 1));
                return l;
            }
            case Tag.TAG_BYTE -> { return ValueTag.ofByte(in.readByte()); }
            case Tag.TAG_INT -> { return ValueTag.ofInt(in.readInt()); }
            case Tag.TAG_LONG -> { return ValueTag.ofLong(in.readLong()); }
            case Tag.TAG_FLOAT -> { return ValueTag.ofFloat(in.readFloat()); }
            case Tag.TAG_DOUBLE -> { return ValueTag.ofDouble(in.readDouble()); }
            case Tag.TAG_STRING -> { return ValueTag.ofString(in.readUTF()); }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return ValueTag.ofIntArray(a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return ValueTag.ofLongArray(a);
            }
            default -> throw new IOException("Unknown tag type " + type);
        }
    }
}
