/*
 * Removes one ID-value pair from an APK's signing block and writes the shortened APK to a second
 * file. It reads the sections, refuses to remove the v2 signature pair, requires both that pair
 * and the target ID to be present, rebuilds the block without the target, shifts the central
 * directory offset stored in the footer by the bytes saved, and writes header, new block, trailer
 * and footer back to back.
 */
package com.xiaomi.gamecenter.channel.frs;

import com.xiaomi.gamecenter.channel.integrity.ChannelComment;
import com.xiaomi.gamecenter.channel.integrity.Section;
import com.xiaomi.gamecenter.channel.st.qw.BlockUtil;
import com.xiaomi.gamecenter.channel.st.qw.SigningBlockStoreException;

import iIi111iI.IiiiIII.IiiiIII.iIIiI.iIIiI.IiiiIII_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;

public final class SigningBlockEditor {

    public static void removeEntry(File apk,File unSignApk, int blockId) throws SigningBlockStoreException, IOException {
        ChannelComment channelComment = Section.readSections(apk);
        // 0x7109871a 为 APK v2 签名块的 ID，不能移除
        if (blockId == 1896449818) {
            throw new RuntimeException(IiiiIII_2.iIIiI(new byte[]{}, 59));
        }
        Map<Integer, ByteBuffer> pair = Section.readPairs(channelComment.payload.getBuffer());
        if (!pair.containsKey(1896449818)) {
            throw new SigningBlockStoreException(IiiiIII_2.iIIiI(new byte[]{}, 8));
        }
        if (!pair.containsKey(blockId)) {
            throw new SigningBlockStoreException(IiiiIII_2.iIIiI(new byte[]{}, 44) + blockId
                    + IiiiIII_2.iIIiI(new byte[]{}, 204));
        }
        pair.remove(blockId);
        ByteBuffer _SigBlockBuffer = Section.buildBlock(pair);

        ByteBuffer headByteBuffer = channelComment.header.getBuffer();
        ByteBuffer afterByteBuffer = channelComment.trailer.getBuffer();
        ByteBuffer footerByteBuffer = channelComment.footer.getBuffer();

        // The new offset is the trailer's old offset minus how much the block shrank: a block
        // going from 4096 to 4000 bytes with the trailer at 10000 gives 9904.
        BlockUtil.updateCentralDirectoryOffset(footerByteBuffer,
                (Long)channelComment.trailer.getOffset() - (channelComment.payload.getBuffer().remaining() - _SigBlockBuffer.remaining()));

        RandomAccessFile randomAccessFile = new RandomAccessFile(unSignApk, IiiiIII_2.iIIiI(new byte[]{}, 56));
        try {
            long newSize = headByteBuffer.remaining() + _SigBlockBuffer.remaining() +
                    afterByteBuffer.remaining() + footerByteBuffer.remaining();
            randomAccessFile.seek(0);
            // Writing from array() at arrayOffset + position for remaining bytes copies exactly
            // each buffer's unread part, and needs heap buffers with an accessible array.
            randomAccessFile.write(headByteBuffer.array(), headByteBuffer.arrayOffset() + headByteBuffer.position(),
                    headByteBuffer.remaining());
            randomAccessFile.write(_SigBlockBuffer.array(), _SigBlockBuffer.arrayOffset() + _SigBlockBuffer.position(),
                    _SigBlockBuffer.remaining());
            randomAccessFile.write(afterByteBuffer.array(), afterByteBuffer.arrayOffset() + afterByteBuffer.position(),
                    afterByteBuffer.remaining());
            randomAccessFile.write(footerByteBuffer.array(), footerByteBuffer.arrayOffset() + footerByteBuffer.position(),
                    footerByteBuffer.remaining());
            // Drops leftover bytes when unSignApk already existed and was longer than the new
            // content.
            randomAccessFile.setLength(newSize);
        } finally {
            randomAccessFile.close();
        }
    }
}
