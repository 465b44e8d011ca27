/*
 * Reads and writes the APK Signing Block, the region that sits just before the ZIP central
 * directory. findEndRecord and readEndField locate the central directory offset, readSigningBlock
 * loads the block ending there, and parsePairs splits a loaded block into ID-to-value views using
 * the two private slicing helpers. Entries gathered with addEntry are written by writeTo in
 * insertion order, in the same size-prefix and tail layout readSigningBlock checks. Multi-byte
 * fields are little-endian.
 */
package com.xiaomi.gamecenter.channel.frs;

import com.xiaomi.gamecenter.channel.integrity.Section;

import iIi111iI.IiiiIII.IiiiIII.iIIiI.iIIiI.IiiiIII_2;
import iIi111iI.IiiiIII.IiiiIII.iIIiI.iIIiI.iIIiI;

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

/**
 * Represents APK Signing Block which can contain signature-related and other information protected
 * by the APK signature.
 *
 */
public class SigningBlock {

    private final List<SigningBlockEntry> entries = new ArrayList<>();

    /**
     * 查找APK文件中中央目录结束记录
     * 获取注释的长度
     * 找到中央目录区域末尾记录 的开始位置
     */
    public static long findEndRecord(final FileChannel channel) throws IOException {
        // 如果通道大小小于22，抛出异常
        if (channel.size() < 22L) {
            // 22 bytes is an end-of-central-directory record with an empty comment, so a shorter
            // channel cannot hold one.
            throw new IOException(IiiiIII_2.iIIiI(new byte[]{}, 228));
        }

        // 计算出无注释时结束记录的位置
        final long _SourceSize = channel.size() - 22L;

        // 最多向前搜寻注释的最大长度
        long _MatchSourceSize = Math.min(_SourceSize, 65535L);

        // 从0往上找，如果匹配到，即找到最后一条记录的位置
        for (int _Index = 0; _Index <= _MatchSourceSize; _Index++) {
            // 开始搜寻位置
            final long _TmpSize = _SourceSize - _Index;
            // 声明一个临时存放数据的空间，4B
            ByteBuffer _Buffer = ByteBuffer.allocate(4);

            // Candidate record start for a comment of _Index bytes; raising _Index walks backwards
            // from the end, bounded by the 65535 maximum of the 16-bit comment length.
            channel.position(_TmpSize);
            channel.read(_Buffer);

            _Buffer.order(ByteOrder.LITTLE_ENDIAN);
            // 如果是结束记录（签名0x06054b50），则读取出来
            if (_Buffer.getInt(0) == 101010256) {

                _Buffer = ByteBuffer.allocate(2);
                channel.position(_TmpSize + 20L);
                channel.read(_Buffer);
                // 转换成小端字符序。
                _Buffer.order(ByteOrder.LITTLE_ENDIAN);
                // 获取头部第一个short，用于存放注释的长度
                final short _CommentLength = _Buffer.getShort(0);
                // Requiring the stored comment length to equal the distance scanned rejects
                // signature bytes that merely occur inside a comment. The result is that length,
                // not an offset: a 1000-byte file with a 10-byte comment matches at _Index 10,
                // position 968, and returns 10.
                if (_CommentLength == _Index) {
                    // 如果如果注释的长度和index一致，则说明是返回的目录结束记录
                    return _CommentLength;
                }
            }
        }

        // 没有找到，文件没有中央目录结束记录
        throw new IOException(IiiiIII_2.iIIiI(new byte[]{}, 45));
    }

    /**
     * 读取结束记录中中央目录的起始偏移
     */
    public static long readEndField(final FileChannel channel, final long endRecord) throws IOException {

        final ByteBuffer _Buffer = ByteBuffer.allocate(4);
        _Buffer.order(ByteOrder.LITTLE_ENDIAN);

        // endRecord is the comment length from findEndRecord: the record starts at size - 22 -
        // endRecord and the central directory offset sits at record offset 16, giving size -
        // endRecord - 6. For the 1000-byte file above this reads at 984 = 968 + 16.
        channel.position((channel.size() - endRecord) - 6);
        channel.read(_Buffer);

        return _Buffer.getInt(0);
    }


    /**
     * 创建一个内缓存
     */
    private static ByteBuffer sliceBuffer(final ByteBuffer buffer, final int size) {

        // 大小不能<0
        if (size < 0) {
            throw new IllegalArgumentException(IiiiIII_2.iIIiI(new byte[]{}, 24) + size);
        }

        // 原始的限制缓存状态
        final int _LimitPosition = buffer.limit();
        // 保存当前缓存状态
        final int _CurPosition = buffer.position();

        // 确保有效的缓存位置
        final int _OffsetPosition = _CurPosition + size;
        // Returns a view of the next size bytes and advances buffer past them. The first test
        // catches int overflow of position + size; the second catches a slice running past the
        // limit.
        if ((_OffsetPosition < _CurPosition) || (_OffsetPosition > _LimitPosition)) {
            throw new BufferUnderflowException();
        }
        // 设置缓存限制
        buffer.limit(_OffsetPosition);
        try {
            // 根据有效的区域创建一个缓存
            ByteBuffer _Result = buffer.slice();
            _Result.order(buffer.order());

            buffer.position(_OffsetPosition);
            return _Result;
        } finally {
            // Runs even when slicing throws, so the caller's limit is always restored; only the
            // position stays moved.
            buffer.limit(_LimitPosition);
        }
    }

    /**
     * 创建一个内缓存
     */
    private static ByteBuffer sliceContent(final ByteBuffer buffer, final int start, final int size) {

        // Returns a view of bytes start up to size, where size is an end index rather than a
        // length, whatever the buffer's position, leaving position and limit as they were. The
        // bound is capacity, not limit.
        if (size < 8) {//分块大小不能<8
            throw new IllegalArgumentException(IiiiIII_2.iIIiI(new byte[]{}, 196) + size
                    + IiiiIII_2.iIIiI(new byte[]{}, 241));
        }

        final int _BufSize = buffer.capacity();
        if (size > buffer.capacity()) {
            throw new IllegalArgumentException(
                    IiiiIII_2.iIIiI(new byte[]{}, 247) + size
                            + IiiiIII_2.iIIiI(new byte[]{}, 179) + _BufSize);
        }
        final int _LimitBuffer = buffer.limit();
        final int _OriginalPosition = buffer.position();

        try {
            // 设置postition
            buffer.position(0);
            // Set limit to where the size prefix starts.
            buffer.limit(size);
            // Set position to the start of the pairs.
            buffer.position(start);
            // 会尝试创建一个新的缓存
            ByteBuffer _Result = buffer.slice();
            _Result.order(buffer.order());
            return _Result;
        } finally {
            // The old position is set only after the old limit returns, so restoring a position
            // beyond the temporary limit cannot throw.
            buffer.position(0);
            buffer.limit(_LimitBuffer);
            buffer.position(_OriginalPosition);
        }
    }

    /**
     * 解析签名块中的ID-VALUE对
     */
    public static Map<Integer, ByteBuffer> parsePairs(final ByteBuffer buffer) throws SigningBlockFormatException {

        // Expects a buffer laid out as the whole block: 8-byte size field, pairs, then the 24-byte
        // tail. Only offsets 8 to capacity - 24 are walked, so a 100-byte block has pairs in 8 to
        // 76; under 32 bytes the sliceContent size check throws.
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            // 确保是小端字符序
            throw new IllegalArgumentException(IiiiIII_2.iIIiI(new byte[]{}, 136));
        }

        ByteBuffer _OriginalBuffer = buffer;
        // 开始位置是8字节
        int _StartSize = 8;

        // 结束的长度，注意要算在尾部的24
        int _EndSize = _OriginalBuffer.capacity() - 24;
        // 创建一个分块内缓存，其开始位置为8,结束尺寸为其缓存的长度-24
        final ByteBuffer _SlieBuffer = sliceContent(_OriginalBuffer, _StartSize, _EndSize);

        // Keeps IDs in file order; a repeated ID replaces the earlier value but keeps the first
        // one's place.
        final Map<Integer, ByteBuffer> _Result = new LinkedHashMap<>();
        // K-V对的个数
        int _Count = 0;
        while (_SlieBuffer.hasRemaining()) {
            // 分块数量
            _Count++;
            if (_SlieBuffer.remaining() < 8) {
                throw new SigningBlockFormatException(IiiiIII_2.iIIiI(new byte[]{}, 174) + _Count);
            }
            // 分块长度，获取当前K-V对的长度
            long _PairLength = _SlieBuffer.getLong();

            // The length covers the 4-byte ID plus the value, not the length field itself, so it
            // must be at least 4 and fit in an int.
            if ((_PairLength < 4) || (_PairLength > Integer.MAX_VALUE)) {
                throw new SigningBlockFormatException(
                        IiiiIII_2.iIIiI(new byte[]{}, 116) + _Count
                                + iIIiI.iIIiI(new byte[]{}, 238) + _PairLength);
            }

            // 获取长度
            int _ParitSize = (int) _PairLength;
            // 下一个起始位置，为上次的起始位置+当前分块的长度。
            int _NextStartSize = _SlieBuffer.position() + _ParitSize;

            // 剩余数据不足以读取当前分块
            if (_ParitSize > _SlieBuffer.remaining()) {
                throw new SigningBlockFormatException(
                        iIIiI.iIIiI(new byte[]{}, 230) + _Count
                                + iIIiI.iIIiI(new byte[]{}, 215) + _ParitSize
                                + IiiiIII_2.iIIiI(new byte[]{}, 212) + _SlieBuffer.remaining());
            }

            // 获取key
            Integer _Key = _SlieBuffer.getInt();
            // 根据当前的key和value来创建一个内缓存
            _ParitSize -= 4;
            // Example: a length of 12 at slice position 0 puts the ID at 8 to 11, the value at 12
            // to 19, and the next pair at 20.
            _Result.put(_Key, sliceBuffer(_SlieBuffer, _ParitSize));
            _SlieBuffer.position(_NextStartSize);
        }
        return _Result;
    }

    /**
     * startPosition is the central directory offset, where the block must end. The trailing size
     * counts everything after the leading 8-byte size field, so the block spans size + 8 bytes;
     * size must be at least 24 for the tail and at most Integer.MAX_VALUE - 8 so the total stays
     * an int. Example: size 4088 at startPosition 10000 gives a 4096-byte block starting at 5904.
     */
    public static Section readSigningBlock(final FileChannel channel, final long startPosition)
            throws SigningBlockFormatException, IOException {

        // 小于32个字节，抛异常
        if (startPosition < 32) {
            throw new SigningBlockFormatException(iIIiI.iIIiI(new byte[]{}, 78) + startPosition);
        }

        final ByteBuffer _TailBuffer = ByteBuffer.allocate(24);
        /**
         * 读取尾部的24个字节（8B分块大小+16B魔术值）
         */
        channel.position(startPosition - 24);
        channel.read(_TailBuffer);

        _TailBuffer.order(ByteOrder.LITTLE_ENDIAN);
        long _Magic = _TailBuffer.getLong(8);
        // 检查尾部是否匹配，前8个字节为分块大小，后16个字节为魔术值 "APK Sig Block 42"，如果不匹配，抛出异常。
        if ((_Magic != 2334950737559900225L) ||
                (_TailBuffer.getLong(16) != 3617552046287187010L)) {
            throw new SigningBlockFormatException(iIIiI.iIIiI(new byte[]{}, 172));
        }
        // 获取签名的长度（前8个字节）
        long _SigingBlockSize = _TailBuffer.getLong(0);
        // 签名长度小于24或者 大于Integer.MAX_VALUE - 8
        if ((_SigingBlockSize < _TailBuffer.capacity()) || (_SigingBlockSize > Integer.MAX_VALUE - 8)) {
            throw new SigningBlockFormatException(iIIiI.iIIiI(new byte[]{}, 77) + _SigingBlockSize);
        }

        // 签名分块的大小Int（追加前一个size的大小占8个字节）
        int _TotalSize = (int) (_SigingBlockSize + 8);
        // 减去签名分块的尺寸，就找到了签名块的起始位置。
        long _StartPosition = startPosition - _TotalSize;
        // 出现险情，说明当前的APK签名出问题了。
        if (_StartPosition < 0) {
            //找不到签名块的起始位置
            throw new SigningBlockFormatException(IiiiIII_2.iIIiI(new byte[]{}, 38) + _StartPosition);
        }

        channel.position(_StartPosition);
        ByteBuffer _HeadBuffer = ByteBuffer.allocate(_TotalSize);
        channel.read(_HeadBuffer);
        _HeadBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // 完整的签名分块，前8个字节为分块的总长度，后24个字节为结构性数据（8B分块大小+16B魔术值）。
        // 再加上0-X字节的数据存放的是ID-VALUE对的具体数据。
        // 前8个字节为分块大小，检查是否和尾部的大小一致，如果不一致，抛出异常
        long _SigingBlockMagicSize = _HeadBuffer.getLong(0);
        // The leading size must equal the trailing one, which catches a wrong offset or a corrupt
        // block.
        if (_SigingBlockMagicSize != _SigingBlockSize) {
            throw new SigningBlockFormatException(iIIiI.iIIiI(new byte[]{}, 76) + _SigingBlockMagicSize
                    + iIIiI.iIIiI(new byte[]{}, 182) + _SigingBlockSize);
        }
        return Section.of(_HeadBuffer, _StartPosition);
    }

    /**
     * 写入签名分块数据
     */
    public long writeTo(final DataOutput output) throws IOException {
        //总长度
        long _TotalLength = 0;
        // Each pair adds its 8-byte length, 4-byte ID and value; the 24-byte tail is added below,
        // and the leading size field itself is excluded, matching readSigningBlock.
        for (int i = 0; i < entries.size(); i++) {
            SigningBlockEntry entry = entries.get(i);
            //8B长度 + 4B ID
            _TotalLength += 8L + 4L + entry.getValue().length;
        }
        //最后增加24个字节(尾部8个字节存着size，还有16个字节魔术值)
        _TotalLength += 24L;

        //写入的总长度
        final ByteBuffer _SizeBuffer = ByteBuffer.allocate(8);
        _SizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        _SizeBuffer.putLong(_TotalLength);
        _SizeBuffer.flip();
        // array() returns the whole 8-byte backing array, so flip has no effect on what is
        // written.
        output.write(_SizeBuffer.array());

        //循环写入signing信息
        for (int index = 0; index < entries.size(); index++) {
            SigningBlockEntry entry = entries.get(index);
            //+4是加了id的长度
            byte[] values = entry.getValue();
            ByteBuffer valueSizeBuffer = ByteBuffer.allocate(8);
            valueSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The pair length counts the 4-byte ID and the value, as parsePairs reads it back.
            valueSizeBuffer.putLong(4 + values.length);
            valueSizeBuffer.flip();
            output.write(valueSizeBuffer.array());

            ByteBuffer idBuffer = ByteBuffer.allocate(4);
            idBuffer.order(ByteOrder.LITTLE_ENDIAN);
            idBuffer.putInt(entry.getId());
            idBuffer.flip();
            output.write(idBuffer.array());

            output.write(values);
        }

        //写入尾部的总长度（与头部相等）
        final ByteBuffer _HeadSizeBuffer = ByteBuffer.allocate(8);
        _HeadSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        _HeadSizeBuffer.putLong(_TotalLength);
        _HeadSizeBuffer.flip();
        output.write(_HeadSizeBuffer.array());

        //写入尾部 8B分块大小，8B魔术字节1，8B 魔术字节2
        //写入魔术字节1（"APK Sig "）
        final ByteBuffer _TopHeadSizeBuffer = ByteBuffer.allocate(8);
        _TopHeadSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        _TopHeadSizeBuffer.putLong(2334950737559900225L);
        _TopHeadSizeBuffer.flip();
        output.write(_TopHeadSizeBuffer.array());
        //写入魔术字节2（"Block 42"）
        final ByteBuffer _FirstMagicBuffer = ByteBuffer.allocate(8);
        _FirstMagicBuffer.order(ByteOrder.LITTLE_ENDIAN);
        _FirstMagicBuffer.putLong(3617552046287187010L);
        _FirstMagicBuffer.flip();
        output.write(_FirstMagicBuffer.array());

        // The returned size excludes the leading 8-byte field, so 8 more bytes are written: one
        // entry with a 10-byte value gives 22 + 24 = 46, and 54 bytes are written.
        return _TotalLength;
    }

    /**
     * Returns the live list, so changes show up in the next writeTo.
     */
    public List<SigningBlockEntry> getEntries() {
        return entries;
    }

    public void addEntry(SigningBlockEntry entry) {
        entries.add(entry);
    }

}
