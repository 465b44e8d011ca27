package com.xiaomi.gamecenter.channel.frs;

import iIi111iI.IiiiIII.IiiiIII.iIIiI.iIIiI.iIIiI;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Represents an entry in the {@link SigningBlock}.
 *
 */
public class SigningBlockEntry {

    private final int id;
    private final ByteBuffer value;
    private final int size;


    public SigningBlockEntry(int id, ByteBuffer value) {
        this.id = id;
        //确保是小端
        if (value.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(iIIiI.iIIiI(new byte[]{}, 60));
        }
        this.value = value;
        size = 12 + value.remaining();
    }


    public static void processFile(File in, boolean isZip64) throws SigningBlockFormatException, IOException {
        SigningBlockFileWriter.write(in, 1296648281, false);
    }

    /**
     * Gets id of the entry.
     */
    public int getId() {
        return id;
    }


    /**
     * 将缓存数组转换成数据。
     */
    public byte[] getValue() {
        byte[] arrayOut = value.array();
        int arrayOffset = value.arrayOffset();
        return Arrays.copyOfRange(arrayOut, arrayOffset + value.position(), arrayOffset + value.limit());
    }

    /**
     * Returns the number of bytes that should be used to represent this entry.
     */
    public int getSize() {
        return size;
    }
}
