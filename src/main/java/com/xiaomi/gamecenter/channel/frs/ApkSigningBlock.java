/*
 * Reads and writes the APK Signing Block, which sits just before the ZIP central directory.
 * getCommentLength finds the end-of-central-directory record to learn the ZIP comment length.
 * readFooterInt uses that length to read the central directory start offset. parseSigningBlock
 * reads the block that ends at that offset and hands it to ApkSignatureBlock.parse. parsePairs
 * splits a whole block buffer into id-to-value slices. Instances collect SigningBlockEntry
 * objects, and writeTo serializes them in the same layout.
 */
package com.xiaomi.gamecenter.channel.frs;

import com.xiaomi.gamecenter.channel.st.ApkSignatureBlock;

import guard.strings.runtime.codec.impl.StringCipher;
import guard.strings.runtime.codec.impl.StringDecoder;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApkSigningBlock {
    /**
     * Entries are kept in insertion order, and writeTo emits them in that order.
     */
    private final List entries = new ArrayList();

    /**
     * Scans backwards from size - 22, the latest place the 22-byte record can start, over at most
     * 65535 bytes, the largest comment length. A candidate counts only if its signature matches
     * and its comment-length field at offset 20 equals the distance scanned. For example, a
     * 10-byte comment puts the record at size - 32, where i is 10.
     */
    public static long getCommentLength(FileChannel fileChannel) throws IOException {
        long size = fileChannel.size();
        if (size < 22) {
            throw new IOException(StringCipher.decode(new byte[]{},
                    25));
        }
        long j = size - 22;
        long min = Math.min(j, 65535L);
        for (int i = 0; i <= min; i++) {
            long j2 = j - i;
            ByteBuffer allocate = ByteBuffer.allocate(4);
            fileChannel.position(j2);
            fileChannel.read(allocate);
            allocate.order(ByteOrder.LITTLE_ENDIAN);
            // end of central directory signature
            if (allocate.getInt(0) == 101010256) {
                ByteBuffer allocate2 = ByteBuffer.allocate(2);
                fileChannel.position(20 + j2);
                fileChannel.read(allocate2);
                allocate2.order(ByteOrder.LITTLE_ENDIAN);
                short s = allocate2.getShort(0);
                if (s == i) {
                    return s;
                }
            }
        }
        throw new IOException(StringDecoder.decode(new byte[]{},
                245));
    }

    /**
     * Reads the little-endian 4-byte field at size - commentLength - 6, which is offset 16 of the
     * end-of-central-directory record and holds the central directory start. For example, with no
     * comment in a 1000-byte file it reads bytes 994–997.
     */
    public static long readFooterInt(FileChannel fileChannel, long j) throws IOException {
        ByteBuffer allocate = ByteBuffer.allocate(4);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        fileChannel.position((fileChannel.size() - j) - 6);
        fileChannel.read(allocate);
        return allocate.getInt(0);
    }

    /**
     * Returns a view of the next i bytes that shares content with the source and uses its byte
     * order, then advances the source past them. The check i2 < position catches int overflow of i
     * + position. The original limit is restored in finally.
     */
    private static ByteBuffer slice(ByteBuffer byteBuffer, int i) {
        if (i < 0) {
            throw new IllegalArgumentException(new StringBuilder(StringCipher.decode(new byte[]{},
                    1)).append(i).toString());
        }
        int limit = byteBuffer.limit();
        int position = byteBuffer.position();
        int i2 = i + position;
        if (i2 < position || i2 > limit) {
            throw new BufferUnderflowException();
        }
        try {
            byteBuffer.limit(i2);
            ByteBuffer slice = byteBuffer.slice();
            slice.order(byteBuffer.order());
            byteBuffer.position(i2);
            return slice;
        } finally {
            byteBuffer.limit(limit);
        }
    }

    /**
     * Returns a view from byte 8 up to i2 of the whole buffer, regardless of the current position
     * and limit. i2 must lie between 8 and capacity. Position is reset to 0 before each limit
     * change, so restoring the saved position never exceeds the limit in force.
     */
    private static ByteBuffer sliceSigningBlockPayload(ByteBuffer byteBuffer, int i, int i2) {
        if (i2 < 8) {
            throw new IllegalArgumentException(new StringBuilder(StringCipher.decode(new byte[]{}, 119)).append(i2)
                    .append(StringDecoder.decode(new byte[]{},
                            124)).toString());
        }
        int capacity = byteBuffer.capacity();
        if (i2 > byteBuffer.capacity()) {
            throw new IllegalArgumentException(new StringBuilder(StringDecoder.decode(new byte[]{},
                    192)).append(i2).append(StringDecoder.decode(new byte[]{},
                    158)).append(capacity).toString());
        }
        int limit = byteBuffer.limit();
        int position = byteBuffer.position();
        try {
            byteBuffer.position(0);
            byteBuffer.limit(i2);
            byteBuffer.position(8);
            ByteBuffer slice = byteBuffer.slice();
            slice.order(byteBuffer.order());
            return slice;
        } finally {
            byteBuffer.position(0);
            byteBuffer.limit(limit);
            byteBuffer.position(position);
        }
    }

    /**
     * Expects a whole block: an 8-byte size, the pairs, then a 24-byte footer holding the size
     * again and a 16-byte magic. Slicing from 8 to capacity - 24 leaves only the pairs, so a
     * capacity of 100 yields pairs at bytes 8–75.
     */
    public static Map parsePairs(ByteBuffer byteBuffer) throws SigningBlockException {
        if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringCipher.decode(new byte[]{},
                    40));
        }
        ByteBuffer sliceSigningBlockPayload = sliceSigningBlockPayload(byteBuffer, 8, byteBuffer.capacity() - 24);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        int i = 0;
        while (sliceSigningBlockPayload.hasRemaining()) {
            i++;
            if (sliceSigningBlockPayload.remaining() < 8) {
                throw new SigningBlockException(new StringBuilder(StringCipher.decode(new byte[]{}, 177)).append(i)
                        .toString());
            }
            // Each pair starts with an 8-byte length that covers a 4-byte id plus the value.
            // Lengths below 4 or beyond int range are rejected, and i numbers the pairs for the
            // error messages.
            long j = sliceSigningBlockPayload.getLong();
            if (j < 4 || j > 2147483647L) {
                throw new SigningBlockException(new StringBuilder(StringCipher.decode(new byte[]{}, 48)).append(i)
                        .append(StringCipher.decode(new byte[]{},
                                43)).append(j).toString());
            }
            int i2 = (int) j;
            int position = sliceSigningBlockPayload.position() + i2;
            if (i2 > sliceSigningBlockPayload.remaining()) {
                throw new SigningBlockException(new StringBuilder(StringCipher.decode(new byte[]{},
                        137)).append(i).append(StringCipher.decode(new byte[]{}, 222)).append(i2).append(
                                StringCipher.decode(new byte[]{}, 173)).append(sliceSigningBlockPayload.remaining()).toString());
            }
            // Pairs are keyed by id. A repeated id replaces the earlier value but keeps the first
            // insertion position in the LinkedHashMap. The value is a view of length - 4 bytes,
            // and the position is then set to the pair end computed before reading.
            linkedHashMap.put(Integer.valueOf(sliceSigningBlockPayload.getInt()), slice(sliceSigningBlockPayload, i2 - 4));
            sliceSigningBlockPayload.position(position);
        }
        return linkedHashMap;
    }

    /**
     * j is the central directory offset, and the block ends exactly there. The 24 bytes before it
     * hold the block size and the 16-byte magic. 32 is the smallest offset that leaves room for
     * the 8-byte leading size plus that footer.
     */
    public static ApkSignatureBlock parseSigningBlock(FileChannel fileChannel, long j) throws SigningBlockException, IOException {
        if (j < 32) {
            throw new SigningBlockException(new StringBuilder(StringDecoder.decode(new byte[]{},
                    227)).append(j).toString());
        }
        fileChannel.position(j - 24);
        ByteBuffer allocate = ByteBuffer.allocate(24);
        fileChannel.read(allocate);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        // APK signing block magic
        if (allocate.getLong(8) == 2334950737559900225L && allocate.getLong(16) == 3617552046287187010L) {
            long j2 = allocate.getLong(0);
            // The size counts everything after the leading 8-byte field, so it must be at least
            // the 24-byte footer, and 8 + size must fit an int. For example, size 1000 at offset
            // 5000 reads 1008 bytes starting at 3992.
            if (j2 >= allocate.capacity() && j2 <= 2147483639) {
                int i = (int) (8 + j2);
                long j3 = j - i;
                if (j3 < 0) {
                    throw new SigningBlockException(new StringBuilder(StringDecoder.decode(new byte[]{}, 164))
                            .append(j3).toString());
                }
                fileChannel.position(j3);
                ByteBuffer allocate2 = ByteBuffer.allocate(i);
                fileChannel.read(allocate2);
                allocate2.order(ByteOrder.LITTLE_ENDIAN);
                long j4 = allocate2.getLong(0);
                // The leading size field must equal the trailing one. The block's start offset is
                // passed along with the buffer.
                if (j4 == j2) {
                    return ApkSignatureBlock.parse(allocate2, Long.valueOf(j3));
                }
                throw new SigningBlockException(new StringBuilder(StringCipher.decode(new byte[]{}, 231)).append(j4)
                        .append(StringCipher.decode(new byte[]{},
                                156)).append(j2).toString());
            }
            throw new SigningBlockException(new StringBuilder(StringCipher.decode(new byte[]{},
                    53)).append(j2).toString());
        }
        throw new SigningBlockException(StringCipher.decode(new byte[]{}, 80));
    }

    /**
     * Computes the block size as the 24-byte footer plus 12 bytes per entry (8-byte length and
     * 4-byte id) plus each payload. One 10-byte payload gives 46. The block written is 8 bytes
     * longer, and the returned value is the size field, not the byte count written.
     */
    public long writeTo(DataOutput dataOutput) throws IOException {
        long j = 24;
        for (int i = 0; i < this.entries.size(); i++) {
            j += ((SigningBlockEntry) this.entries.get(i)).getPayload().length + 12;
        }
        ByteBuffer allocate = ByteBuffer.allocate(8);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.putLong(j);
        allocate.flip();
        dataOutput.write(allocate.array());
        for (int i2 = 0; i2 < this.entries.size(); i2++) {
            SigningBlockEntry signingBlockEntry = (SigningBlockEntry) this.entries.get(i2);
            byte[] payload = signingBlockEntry.getPayload();
            ByteBuffer allocate2 = ByteBuffer.allocate(8);
            ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
            allocate2.order(byteOrder);
            // The pair length counts the 4-byte id plus the payload, which is the layout
            // parsePairs reads back.
            allocate2.putLong(payload.length + 4);
            allocate2.flip();
            dataOutput.write(allocate2.array());
            ByteBuffer allocate3 = ByteBuffer.allocate(4);
            allocate3.order(byteOrder);
            allocate3.putInt(signingBlockEntry.getId());
            allocate3.flip();
            dataOutput.write(allocate3.array());
            dataOutput.write(payload);
        }
        // The footer repeats the size and then writes the two magic halves that parseSigningBlock
        // checks.
        ByteBuffer allocate22 = ByteBuffer.allocate(8);
        ByteOrder byteOrder2 = ByteOrder.LITTLE_ENDIAN;
        allocate22.order(byteOrder2);
        allocate22.putLong(j);
        allocate22.flip();
        dataOutput.write(allocate22.array());
        ByteBuffer allocate32 = ByteBuffer.allocate(8);
        allocate32.order(byteOrder2);
        allocate32.putLong(2334950737559900225L);
        allocate32.flip();
        dataOutput.write(allocate32.array());
        ByteBuffer allocate4 = ByteBuffer.allocate(8);
        allocate4.order(byteOrder2);
        allocate4.putLong(3617552046287187010L);
        allocate4.flip();
        dataOutput.write(allocate4.array());
        return j;
    }

    /**
     * Returns the backing list itself, so changes made by a caller affect what writeTo writes.
     */
    public List getEntries() {
        return this.entries;
    }

    public void addEntry(SigningBlockEntry signingBlockEntry) {
        this.entries.add(signingBlockEntry);
    }
}
