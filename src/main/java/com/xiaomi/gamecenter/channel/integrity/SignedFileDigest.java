/*
 * Computes a hex digest of an archive file as if one entry, id 0x4d494859, had been taken out of
 * the length-framed block that sits just before the central directory. computeFileDigest finds the
 * end record and checks the central directory bounds. It then reads that block and splits it into
 * id/value entries with parseEntries, and rebuilds it without the entry through buildBlock.
 * Finally it streams the file into a MessageDigest, putting the rebuilt block and a shifted
 * central directory offset in place of the original bytes. A missing file or an absent entry
 * yields null; the constructor only stores region values that the static digest path never reads.
 */
package com.xiaomi.gamecenter.channel.integrity;

import com.xiaomi.gamecenter.channel.st.qw.BlockUtil;
import com.xiaomi.gamecenter.channel.st.qw.CentralDirLocator;
import com.xiaomi.gamecenter.channel.st.st.HexEncoder;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Instances only carry the five values passed to the constructor; no method shown here reads them.
 */
public class SignedFileDigest {

    private final ByteBuffer leadingBytes;

    private final long blockOffset;

    private final long blockLength;

    private final long footerOffset;

    private final ByteBuffer trailerBytes;

    public SignedFileDigest(ByteBuffer leadingBytes, long blockOffset, long blockLength,
                            long footerOffset, ByteBuffer trailerBytes) {
        this.leadingBytes = leadingBytes;
        this.blockOffset = blockOffset;
        this.blockLength = blockLength;
        this.footerOffset = footerOffset;
        this.trailerBytes = trailerBytes;
    }

    public static String computeFileDigest(String apkPath, String digestAlgorithm)
            throws com.xiaomi.gamecenter.channel.st.qw.VerifyException, IOException, NoSuchAlgorithmException {
        File file = new File(apkPath);
        if (!file.exists()) {
            return null;
        }
        // This handle is used only to locate and read the structures; the finally block closes it,
        // while hashing uses a second handle.
        RandomAccessFile mapFile = new RandomAccessFile(file, XorCipher.xorDecode(new byte[]{0x37}, 0x45));
        try {

            Section eocd = CentralDirLocator.findEocd(mapFile);
            ByteBuffer eocdBuffer = (ByteBuffer) eocd.first();
            long eocdOffset = (Long) eocd.second();
            // When BlockUtil reports a zip64 locator for this end record, the file is rejected
            // instead of hashed.
            if (BlockUtil.hasZip64EocdLocator(mapFile, eocdOffset)) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(StringDecryptor.decrypt(new byte[]{}, 0xd9));
            }

            long cdOffset = BlockUtil.getCentralDirOffset(eocdBuffer);
            if (cdOffset > eocdOffset) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(StringDecryptor.decrypt(new byte[]{}, 0xa) + cdOffset
                        + XorCipher.xorDecode(new byte[]{}, 0xdb)
                        + eocdOffset);
            }

            // The central directory must end exactly where the end record starts, so the block
            // sitting before it can be found by counting back from cdOffset.
            if (cdOffset + BlockUtil.getCentralDirSize(eocdBuffer) != eocdOffset) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(XorCipher.xorDecode(new byte[]{}, 0x7c));
            }

            // At least 32 bytes must precede the central directory: the 8-byte leading length plus
            // the 24-byte footer of the smallest possible block.
            if (cdOffset < 32) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(StringDecryptor.decrypt(new byte[]{}, 0xc1) + cdOffset);
            }

            ByteBuffer footer = ByteBuffer.allocate(24);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            // The last 24 bytes before the central directory are read as the block footer: a
            // length at 0, then two magic longs at 8 and 16.
            mapFile.seek(cdOffset - footer.capacity());
            mapFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            if (footer.getLong(8) != 2334950737559900225L ||
                    footer.getLong(16) != 3617552046287187010L) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(
                        StringDecryptor.decrypt(new byte[]{}, 0x41));
            }
            long footerLengthTrailer = footer.getLong(0);
            // The lower bound keeps room for the footer; the upper bound keeps 8 + length within
            // int range for the allocation below.
            if (footerLengthTrailer < footer.capacity() || footerLengthTrailer > 2147483639) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(XorCipher.xorDecode(new byte[]{}, 0x6) + footerLengthTrailer);
            }

            // The stored length excludes the leading 8-byte length field. For example, cdOffset
            // 100000 and length 4088 give totalSize 4096 and a block start of 95904.
            int totalSize = (int)(8 + footerLengthTrailer);
            long footerOffsetTrailer = cdOffset - totalSize;
            if (footerOffsetTrailer < 0) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(StringDecryptor.decrypt(new byte[]{}, 0x8b) + footerOffsetTrailer);
            }
            ByteBuffer footerBufferTrailer = ByteBuffer.allocate(totalSize);
            footerBufferTrailer.order(ByteOrder.LITTLE_ENDIAN);
            mapFile.seek(footerOffsetTrailer);
            mapFile.readFully(footerBufferTrailer.array(), footerBufferTrailer.arrayOffset(), footerBufferTrailer.capacity());
            long firstFooterLength = footerBufferTrailer.getLong(0);
            // The length at the block's start must match the copy in its footer, or the block is
            // treated as malformed.
            if (firstFooterLength != footerLengthTrailer) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(
                        StringDecryptor
                                .decrypt(new byte[]{}, 0x5f) + firstFooterLength +
                                XorCipher.xorDecode(new byte[]{}, 0x3a) +
                                footerLengthTrailer);
            }
            Section channelFooterTrailer = Section
                    .of(footerBufferTrailer, footerOffsetTrailer);
            Section cdTrailer = Section
                    .of(readRegion(mapFile, cdOffset, (int)(eocdOffset - cdOffset)), cdOffset);
            Section trailerTrailer = Section
                    .of(readRegion(mapFile, 0, (int) ((Long) channelFooterTrailer.second()).longValue()), 0L);
            ChannelComment channelCommentTrailer = new ChannelComment();
            channelCommentTrailer.header = trailerTrailer;
            channelCommentTrailer.payload = channelFooterTrailer;
            channelCommentTrailer.trailer = cdTrailer;
            channelCommentTrailer.footer = eocd;
            Map<Integer, ByteBuffer> subs = parseEntries((ByteBuffer) channelFooterTrailer.first());
            // The block must hold entry 0xf05368c0. This also ensures the map is still non-empty
            // after the removal below, which buildBlock requires.
            if (!subs.containsKey(0xf05368c0)) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(XorCipher.xorDecode(new byte[]{}, 0x7c));
            }
            if (!subs.containsKey(0x4d494859)) {
                return null;
            }
            subs.remove(0x4d494859);
            // Because parseEntries returns a LinkedHashMap, the rebuilt block keeps the remaining
            // entries in their original order.
            ByteBuffer fakeFooter = buildBlock(subs);
            byte[] headerBytes = fakeFooter.array();

            int firstBlockSize = ((ByteBuffer) channelCommentTrailer.header.first()).remaining();
            long secondBlockTrailer = ((ByteBuffer) channelCommentTrailer.payload.first()).remaining();
            long secondBlockOffsetTrailer = (Long) channelCommentTrailer.trailer.second();
            // Byte 16 of the end record holds the central directory offset, so this is the
            // position of the 4 bytes that must be replaced.
            int eocdOffsetTrailer = (int) ((Long) channelCommentTrailer.footer.second()).longValue() + 16;

            RandomAccessFile digestFile = new RandomAccessFile(apkPath, StringDecryptor.decrypt(new byte[]{}, 0x46));
            int currentPos = 0, n;
            byte[] bufferTrailer = new byte[1024*8];
            boolean skipFirstBlock = false;
            boolean firstBlockWritten = false;
            boolean skipSecondBlock = false;
            boolean secondBlockWritten = false;
            long totalSize1 = digestFile.length();
            MessageDigest md =MessageDigest.getInstance(digestAlgorithm);
            // currentPos tracks the logical file position; it jumps over the original block and
            // over the 4 replaced offset bytes, so it stays aligned with the file pointer.
            while ((long)currentPos < totalSize1) {
                // replace the signing block with the rebuilt one and continue at the central directory
                if (skipFirstBlock && !firstBlockWritten) {
                    md.update(headerBytes);
                    digestFile.seek(secondBlockOffsetTrailer);
                    // Adding the original block size moves currentPos from the block start to
                    // cdOffset, matching the seek above.
                    currentPos += secondBlockTrailer;
                    firstBlockWritten = true;
                }

                // replace the central directory offset in the EOCD with the adjusted one
                if (skipSecondBlock && !secondBlockWritten) {
                    // The central directory moves by the size difference of the two blocks. For
                    // example, cdOffset 100000, old block 4096 and new block 4000 give v = 99904,
                    // which is written as 4 little-endian bytes.
                    int v = (int) ((Long) channelCommentTrailer.trailer.second() - (secondBlockTrailer - fakeFooter.remaining()));
                    byte[] footerLenBuffer4 = new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >>> 24)};
                    md.update(footerLenBuffer4);
                    digestFile.skipBytes(4);
                    currentPos += 4;
                    secondBlockWritten = true;
                }
                long byteLength;
                // A chunk that would cross the block start is cut short exactly at it, so the next
                // pass can substitute the rebuilt block.
                if (!skipFirstBlock && currentPos + bufferTrailer.length > firstBlockSize) {
                    skipFirstBlock = true;
                    byteLength = firstBlockSize - currentPos;
                } else if (!skipSecondBlock && currentPos + bufferTrailer.length > eocdOffsetTrailer) {
                    skipSecondBlock = true;
                    byteLength = eocdOffsetTrailer - currentPos;
                } else {
                    byteLength = (long) bufferTrailer.length;
                    long streamLength = totalSize1 - (long)currentPos;
                    if (streamLength < byteLength) {
                        byteLength = streamLength;
                    }
                }
                // A short read is fine, because currentPos advances by the actual count n.
                n = digestFile.read(bufferTrailer,0, (int) byteLength);
                if (n == -1) {
                    break;
                }
                currentPos += n;
                md.update(bufferTrailer, 0, n);
            }
            digestFile.close();
            return HexEncoder.toHex(md.digest());
        } finally {
            mapFile.close();
        }
    }


    /**
     * Reads exactly len bytes at offset into a new little-endian buffer; readFully fails if the
     * file ends sooner.
     */
    private static ByteBuffer readRegion(RandomAccessFile file, long offset, int len) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(len);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        file.seek(offset);
        file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        return buffer;
    }

    /**
     * Builds the same layout that parseEntries reads: an 8-byte length, then the framed entries,
     * then the 24-byte footer. An empty or null map is refused.
     */
    private static ByteBuffer buildBlock(Map<Integer, ByteBuffer> subs) {
        if (subs == null  || subs.isEmpty()) {
            throw new RuntimeException(XorCipher.xorDecode(new byte[]{}, 0x57));
        }
        long resultSize = 24;
        for (Map.Entry<Integer, ByteBuffer> sub : subs.entrySet()) {
            //ID_VALUE_PAIR_LEN_FIELD_SIZE = 8; ID_FIELD_SIZE = 4;
            resultSize += 8 + 4 + sub.getValue().remaining();
        }
        //SIGNING_BLOCK_LENGTH_FILED_SIZE = 8
        int resultBufferSize = 8 + (int) resultSize;
        ByteBuffer resultBuffer = ByteBuffer.allocate(resultBufferSize);
        resultBuffer.order(ByteOrder.LITTLE_ENDIAN);

        //first 8byte is footer block length ,following is sub
        resultBuffer.putLong(resultSize);
        for (Map.Entry<Integer, ByteBuffer> sub : subs.entrySet()) {
            ByteBuffer payload = sub.getValue();
            // Each entry's length counts its 4-byte id plus its value, mirroring the check in
            // parseEntries.
            resultBuffer.putLong(4 + payload.remaining());
            resultBuffer.putInt(sub.getKey());
            // Copies only the remaining bytes of each value, starting from its current position.
            resultBuffer.put(payload.array(), payload.arrayOffset() + payload.position(), payload.remaining());
        }
        //last 24 byte is footer
        resultBuffer.putLong(resultSize);
        //magic, written as two little-endian longs
        resultBuffer.putLong(2334950737559900225L);
        // The footer repeats the length, and the same two magic longs that computeFileDigest
        // checks.
        resultBuffer.putLong(3617552046287187010L);
        //resultBuffer position==limit==capacity
        if (resultBuffer.remaining() > 0) {
            throw new RuntimeException(XorCipher.xorDecode(new byte[]{}, 0x93));
        }
        ((Buffer) resultBuffer).flip();
        // After the flip, the buffer spans its whole backing array, which lets the caller hash
        // array() directly.
        return resultBuffer;
    }

    /**
     * Splits a block buffer into a map from id to value slice. Entries run from byte 8 up to 24
     * bytes before capacity, and each is an 8-byte length followed by a 4-byte id and length minus
     * 4 value bytes.
     */
    private static Map<Integer, ByteBuffer> parseEntries(ByteBuffer buffer)
            throws com.xiaomi.gamecenter.channel.st.qw.VerifyException {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(XorCipher.xorDecode(new byte[]{}, 0x50));
        }
        int bodyPosition = 8;
        int bodyEndExclusive = buffer.capacity() - 24;
        ByteBuffer kvPairs = com.xiaomi.gamecenter.channel.st.qw.BufferSlicer.sliceRange(buffer, bodyPosition, bodyEndExclusive);
        Map<Integer, ByteBuffer> subs = new LinkedHashMap<>();
        int pairCount = 0;
        long kvLength;
        int valueLength;
        int nextEntryOffset;
        int vidLength;
        Integer vid;
        while (kvPairs.hasRemaining()) {
            pairCount++;
            // pairCount is 1-based and goes into each error message to identify the bad entry.
            if (kvPairs.remaining() < 8) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(
                        XorCipher.xorDecode(new byte[]{}, 0x98) +
                                pairCount);
            }
            kvLength = kvPairs.getLong();
            // The length must cover at least the 4-byte id and fit in an int.
            if (kvLength < 4 || kvLength > 2147483647) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(
                        XorCipher.xorDecode(new byte[]{}, 0x5d) +
                                pairCount +
                                XorCipher.xorDecode(new byte[]{}, 0x4c) +
                                kvLength);
            }
            valueLength = (int) kvLength;
            // nextEntryOffset is computed before the id is read, so any bytes the value slice
            // leaves unread are still skipped.
            nextEntryOffset = kvPairs.position() + valueLength;
            if (valueLength > kvPairs.remaining()) {
                throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(
                        XorCipher.xorDecode(new byte[]{}, 0xac) +
                                pairCount +
                        StringDecryptor.decrypt(new byte[]{}, 0x1b) +
                                valueLength +
                        StringDecryptor.decrypt(new byte[]{}, 0x85) +
                                kvPairs.remaining());
            }
            vid = kvPairs.getInt();
            vidLength = valueLength - 4;
            // For a repeated id, the later value overwrites the earlier one, while the key keeps
            // its first position in the insertion order.
            subs.put(vid, com.xiaomi.gamecenter.channel.st.qw.BufferSlicer.readSlice(kvPairs, vidLength));
            ((Buffer) kvPairs).position(nextEntryOffset);
        }
        // A block whose body holds no entries at all is rejected.
        if (subs.isEmpty()) {
            throw new com.xiaomi.gamecenter.channel.st.qw.VerifyException(
                    StringDecryptor.decrypt(new byte[]{}, 0x1d) +
                            pairCount);
        }
        return subs;
    }


}
