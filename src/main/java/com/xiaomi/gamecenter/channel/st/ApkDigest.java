/*
 * Computes a hex message digest of a ZIP/APK file as though one ID-value pair were missing from
 * the signing block that sits just before the central directory. digestFile finds the
 * end-of-central-directory (EOCD) record and checks that the central directory ends exactly where
 * the EOCD starts. It then checks that a correctly sized block with the expected footer magic
 * comes before the central directory, and parsePairs splits that block into pairs. After one ID is
 * dropped, encodeBlock rebuilds the block, and a streaming loop hashes the file with the rebuilt
 * block and a rewritten central-directory offset in place of the originals.
 */
package com.xiaomi.gamecenter.channel.st;

import com.xiaomi.gamecenter.channel.st.qw.ByteBufferUtils;
import com.xiaomi.gamecenter.channel.st.qw.EocdReader;
import com.xiaomi.gamecenter.channel.st.qw.SigningException;
import com.xiaomi.gamecenter.channel.st.qw.ZipFields;
import com.xiaomi.gamecenter.channel.st.st.HexUtils;

import strings.runtime.runtime.decoder.decoder.StringDecoder;
import strings.runtime.runtime.decoder.decoder.StringDecoder2;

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

public class ApkDigest {

    private final ByteBuffer buffer;
    private final long offset;
    private final long size;
    private final long count;
    private final ByteBuffer footer;

    /**
     * Only stores its arguments; digestFile is static and does not build an instance.
     */
    public ApkDigest(ByteBuffer buffer, long offset, long size, long count, ByteBuffer footer) {
        this.buffer = buffer;
        this.offset = offset;
        this.size = size;
        this.count = count;
        this.footer = footer;
    }
    /**
     * Returns null if the file does not exist or if the block has no pair with ID 1296648281.
     * Structural problems, and a missing pair with ID -262969152, raise SigningException.
     */
    public static String digestFile(String origFile,String algo)
            throws SigningException, IOException, NoSuchAlgorithmException {
        File file = new File(origFile);
        if(!file.exists()) return null;
        RandomAccessFile raf = new RandomAccessFile(file,StringDecoder.decode(new byte[]{},184));
        try {
            //Find the end of central directory record
            ApkSignatureBlock eocdPair = EocdReader.findEocd(raf);
            ByteBuffer eocdContentBuffer = (ByteBuffer) eocdPair.getFirst();//EOCD block
            long eocdPos = (Long) eocdPair.getSecond();//EOCD position
            //Reject ZIP64 archives
            if(ZipFields.isZip64EndOfCentralDirectoryLocatorPresent(raf,eocdPos)){
                throw new SigningException(StringDecoder.decode(new byte[]{},211));
            }
            long cdHeaderPos = ZipFields.getCentralDirectoryOffset(eocdContentBuffer);//(cd start)
            // The central directory must start at or before the EOCD, and the next check requires
            // it to end exactly at the EOCD.
            if(cdHeaderPos > eocdPos){
                throw new SigningException(StringDecoder.decode(new byte[]{},252)+
                        cdHeaderPos + StringDecoder2.decode(new byte[]{},19) + eocdPos);
            }
            //Ensure CD is immediately followed by EOCD
            if(cdHeaderPos + ZipFields.getCentralDirectorySize(eocdContentBuffer) != eocdPos){
                throw new SigningException(StringDecoder2.decode(new byte[]{},188));
            }
            // At least 32 bytes must come before the central directory: the 24-byte footer plus
            // the block's leading 8-byte size.
            if(cdHeaderPos < 24 + 8){
                throw new SigningException(StringDecoder2.decode(new byte[]{},190) + cdHeaderPos);
            }
            //Read and ensure block footer: 8:u64le block size,16:u128le magic
            ByteBuffer footerBuffer = ByteBuffer.allocate(24);
            footerBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The footer is the last 24 bytes before the central directory: the size at offset 0,
            // then two 8-byte magic words at offsets 8 and 16.
            raf.seek(cdHeaderPos - footerBuffer.capacity());
            raf.readFully(footerBuffer.array(), footerBuffer.arrayOffset(), footerBuffer.capacity());
            if(footerBuffer.getLong(8) != 2334950737559900225L
                    || footerBuffer.getLong(16) != 3617552046287187010L){
                throw new SigningException(StringDecoder.decode(new byte[]{},32));
            }
            //解析签名块的size,并校验其取值范围
            long sourceBlockSize = footerBuffer.getLong(0);
            // The lower bound is the footer's own length; the upper bound keeps sourceBlockSize +
            // 8 within int range.
            if(sourceBlockSize < footerBuffer.capacity() || sourceBlockSize > Integer.MAX_VALUE -8){
                throw new SigningException(StringDecoder2.decode(new byte[]{},238) + sourceBlockSize);
            }
            // The stored size does not count the leading 8-byte size field, so 8 is added. A size
            // of 4096 reads 4104 bytes starting at cdHeaderPos - 4104.
            int sourceBlockContentSize = (int) (sourceBlockSize + 8);
            long sourceBlockHeaderPos = cdHeaderPos - sourceBlockContentSize;
            if(sourceBlockHeaderPos < 0){
                throw new SigningException(StringDecoder.decode(new byte[]{},43) + sourceBlockHeaderPos);
            }
            //读取整个签名块的内容
            ByteBuffer sourceBlockContentBuffer = ByteBuffer.allocate(sourceBlockContentSize);
            sourceBlockContentBuffer.order(ByteOrder.LITTLE_ENDIAN);
            raf.seek(sourceBlockHeaderPos);
            raf.readFully(sourceBlockContentBuffer.array(),sourceBlockContentBuffer.arrayOffset(),
                    sourceBlockContentBuffer.capacity());
            //确认头部记录的大小与尾部一致
            long sourceBlockSizeInHeader = sourceBlockContentBuffer.getLong(0);
            // The same size is stored at both ends of the block, and a mismatch rejects the file.
            if(sourceBlockSizeInHeader != sourceBlockSize){
                throw new SigningException(StringDecoder2.decode(new byte[]{},231) + sourceBlockSizeInHeader
                        + StringDecoder2.decode(new byte[]{},19) + sourceBlockSize);
            }

            ApkSignatureBlock sourcePair = ApkSignatureBlock.of(sourceBlockContentBuffer,Long.valueOf(sourceBlockHeaderPos));
            // Central directory bytes run from their start up to the EOCD position.
            ByteBuffer topAreaContentBuffer = readBuffer(raf,cdHeaderPos,(int)(eocdPos - cdHeaderPos));
            ApkSignatureBlock topArea = ApkSignatureBlock.of(topAreaContentBuffer,Long.valueOf(cdHeaderPos));
            // Everything before the signing block, from file offset 0; its length is later used as
            // the point where the rewritten block goes.
            ByteBuffer allSourceBlockContentBuffer = readBuffer(raf,0,(int)((Long)sourcePair.getSecond()).longValue());
            ApkSignatureBlock allSourceBlock = ApkSignatureBlock.of(allSourceBlockContentBuffer,Long.valueOf(0L));
            ApkSections sections = new ApkSections();
            sections.contents = allSourceBlock;
            sections.signingBlock = sourcePair;
            sections.centralDirectory = topArea;
            sections.eocd = eocdPair;
            // 从签名块buffer解析出所有的ID-value对
            Map<Integer,ByteBuffer> originBlockParis = parsePairs((ByteBuffer) sourcePair.getFirst());
            if(!originBlockParis.containsKey(-262969152)){
                throw new SigningException(StringDecoder.decode(new byte[]{},91));
            }
            if(!originBlockParis.containsKey(1296648281)){
                return null;
            }

            // The digest leaves out this pair; the remaining pairs are re-encoded in their
            // original order.
            originBlockParis.remove(Integer.valueOf(1296648281));
            ByteBuffer encodedBlockBuffer = encodeBlock(originBlockParis);
            byte[] encodedBlockBytes = encodedBlockBuffer.array();
            // out1 is the block's start, out2 the original block's full length, out3 the central
            // directory start, and out4 the position of the EOCD field at offset 16 that the loop
            // replaces.
            int out1 = ((ByteBuffer) sections.contents.getFirst()).remaining();
            long out2 = ((ByteBuffer) sections.signingBlock.getFirst()).remaining();
            long out3 = (Long) sections.centralDirectory.getSecond();
            int out4 = (int)((Long)sections.eocd.getSecond()).longValue() + 16;
            RandomAccessFile file2 = new RandomAccessFile(origFile,StringDecoder.decode(new byte[]{},40));
            byte[] buffer = new byte[8192];
            long fileSize = file2.length();
            MessageDigest messageDigest = MessageDigest.getInstance(algo);
            int i = 0;
            boolean blockInserted = false;
            boolean finished1 = false;
            boolean offsetInserted = false;
            boolean finished2 = false;
            while (true) {
                // i follows the position in the original file, not in the hashed stream.
                long position = i;
                if(position >= fileSize){
                    break;
                }
                // Once the bytes up to the block start are hashed, the rebuilt block is hashed in
                // its place. The original block is skipped by seeking to the central directory and
                // advancing i by the old block length.
                if(finished1 && !blockInserted){
                    //插入重新编码后的签名块，并跳到CD开头
                    messageDigest.update(encodedBlockBytes);
                    file2.seek(out3);
                    i = (int)(position + out2);
                    blockInserted = true;
                }
                if(finished2 && !offsetInserted){
                    //用调整后的CD偏移替换EOCD中的原值
                    int r = (int)(out3 - (out2 - encodedBlockBuffer.remaining()));
                    // Written little-endian, low byte first, to match the ZIP field layout.
                    byte b0 = (byte) r;
                    byte b1 = (byte) (r >> 8);
                    byte b2 = (byte) (r >> 16);
                    byte b3 = (byte) (r >>> 24);
                    messageDigest.update(new byte[] {b0,b1,b2,b3});
                    //skip cd field(4 == 32 bit)
                    file2.skipBytes(4);
                    i = i + 4;
                    offsetInserted = true;
                }
                int bufferSize;
                // Shortens the read so it stops exactly at a boundary that needs substitution.
                // This sets a flag, and the substitution happens at the top of the next pass.
                if(!finished1 && i + 8192 > out1){
                    bufferSize = out1 - i;
                    finished1 = true;
                }else if(!finished2 && i + 8192 > out4){
                    bufferSize = out4 - i;
                    finished2 = true;
                }else{
                    // Away from both boundaries, reads up to 8192 bytes, limited by what is left
                    // of the file.
                    long remaining = fileSize - i;
                    if(remaining > 8192L){
                        remaining = 8192L;
                    }
                    bufferSize = (int) remaining;
                }
                // A read of -1 means end of file and ends the loop even if the position check has
                // not fired.
                int bytesRead = file2.read(buffer,0,bufferSize);
                if(bytesRead == -1){
                    break;
                }
                i = i + bytesRead;
                messageDigest.update(buffer,0,bytesRead);
            }
            file2.close();
            byte[] hash = messageDigest.digest();
            return HexUtils.toHexString(hash);
        } finally {
            raf.close();
        }
    }

    /**
     * Reads exactly size bytes from position into a new little-endian buffer. readFully throws
     * EOFException if the file ends first.
     */
    private static ByteBuffer readBuffer(RandomAccessFile randomAccess,long position,int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        randomAccess.seek(position);
        randomAccess.readFully(buffer.array(),buffer.arrayOffset(),buffer.capacity());
        return buffer;
    }

    /**
     * Builds a signing block from the given pairs in map iteration order: leading size, then each
     * pair as an 8-byte length, a 4-byte ID and the value, then the size again and two magic
     * words. An empty or null map is rejected.
     */
    private static ByteBuffer encodeBlock(Map<Integer,ByteBuffer> originBlocks){
        if(originBlocks == null || originBlocks.isEmpty()){
            throw new RuntimeException(StringDecoder.decode(new byte[]{},210));
        }
        // The size covers the trailing size and magic (24 bytes) plus 12 header bytes per pair.
        // One 100-byte value gives 24 + 112 = 136, and the buffer is 144 bytes because the leading
        // size is not counted.
        long resultSize = 8 + 16;
        for (Map.Entry<Integer, ByteBuffer> block : originBlocks.entrySet()) {
            resultSize = resultSize + 8 + 4 + block.getValue().remaining();
        }
        ByteBuffer result = ByteBuffer.allocate((int)(resultSize + 8));
        result.order(ByteOrder.LITTLE_ENDIAN);
        result.putLong(resultSize);
        for (Map.Entry<Integer, ByteBuffer> originBlock : originBlocks.entrySet()) {
            ByteBuffer blockContent = originBlock.getValue();
            // The pair length counts the 4-byte ID plus the value.
            result.putLong(blockContent.remaining() + 4);
            result.putInt(originBlock.getKey());
            result.put(blockContent.array(),blockContent.arrayOffset() + blockContent.position(),blockContent.remaining());
        }
        result.putLong(resultSize);
        //block magic
        result.putLong(2334950737559900225L);
        result.putLong(3617552046287187010L);
        // The computed size must exactly fill the buffer; any leftover space means the layout and
        // the size count disagree.
        if(result.remaining() > 0){
            throw new RuntimeException(StringDecoder2.decode(new byte[]{},187));
        }
        ((Buffer) result).flip();
        return result;
    }


    /**
     * Splits a whole signing block into ID-to-value buffers and requires little-endian order.
     * LinkedHashMap keeps the order of the first occurrence of each ID. A repeated ID replaces the
     * earlier value but keeps its place.
     */
    private static Map<Integer,ByteBuffer> parsePairs(ByteBuffer buffer) throws SigningException {
        if(buffer.order() != ByteOrder.LITTLE_ENDIAN ){
            throw new IllegalArgumentException(StringDecoder2.decode(new byte[]{},243));
        }
        // Bounds exclude the leading 8-byte size and the trailing 24-byte size and magic.
        ByteBuffer tmp = ByteBufferUtils.sliceFromTo(buffer,8,
                buffer.capacity() - 8 - 16);
        Map<Integer,ByteBuffer> result = new LinkedHashMap<>();
        int blockIndex = 0;
        while (tmp.hasRemaining()){
            blockIndex++;
            if(tmp.remaining() < 8){
                throw new SigningException(StringDecoder.decode(new byte[]{},86) + blockIndex);
            }
            long blockLen = tmp.getLong();
            // A length below 4 cannot hold the ID; the upper bound allows the int cast that
            // follows.
            if(blockLen < 4 || blockLen > Integer.MAX_VALUE){
                throw new SigningException(StringDecoder.decode(new byte[]{},26) + blockIndex + StringDecoder.decode(new byte[]{},64) + blockLen);
            }
            int len = (int)blockLen;
            // The next entry's start is fixed here, and the position is reset to it after the
            // value is read, whatever getByteBuffer leaves it at.
            int nextPosition = tmp.position() + len;
            if(len > tmp.remaining()){
                throw new SigningException(StringDecoder2.decode(new byte[]{},12) + blockIndex +
                        StringDecoder2.decode(new byte[]{},22)
                        + len + StringDecoder2.decode(new byte[]{},127) + tmp.remaining()
                );
            }
            int blockKey = tmp.getInt();
            result.put(blockKey,ByteBufferUtils.getByteBuffer(tmp,len - 4));
            ((Buffer) tmp).position(nextPosition);
        }
        // A block with no pairs at all is rejected.
        if(result.isEmpty()){
            throw new SigningException(StringDecoder.decode(new byte[]{},167) + blockIndex);
        }
        return result;
    }
}
