/*
 * Stores, reads and strips an encrypted text trailer at the end of a ZIP archive, laid out as
 * ciphertext, a two-byte little-endian ciphertext length and the six-byte ChannelConstants.MAGIC.
 * writeComment finds the end-of-central-directory record through BufferSlicer, refuses archives
 * where BlockUtil reports a signing block, encrypts the text and places the trailer inside the ZIP
 * comment while updating that record's comment-length field. readComment, fileDigest,
 * removeComment and removeCommentVerified each start from the last six bytes, check them with
 * hasMagic and walk backwards using the stored length. isSignedJar separately checks for a
 * manifest plus a matching certificate entry.
 */
package com.xiaomi.gamecenter.channel.integrity;

import com.xiaomi.gamecenter.channel.integrity.zip.BlockUtil;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import com.xiaomi.gamecenter.channel.integrity.zip.BufferSlicer;
import com.xiaomi.gamecenter.channel.integrity.zip.SigningBlockStoreException;
import com.xiaomi.gamecenter.channel.integrity.util.HexEncoder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Instances only carry the four Section values that toString joins; every other member is static.
 */
public class ChannelComment {

    public Section header;
    public Section payload;
    public Section trailer;
    public Section footer;

    // Trailer layout at the end of the file: encrypted comment, its length as a
    // little-endian short, then the 6-byte magic.
    public static String readComment(File file) throws Exception {
        RandomAccessFile rad = null;
        try {
            rad = new RandomAccessFile(file, XorCipher.xorDecode(new byte[]{}, 165));
            long l1 = rad.length();
            // The last six bytes must equal the magic, otherwise there is no trailer and an
            // exception is thrown.
            byte[] buffer = new byte[6];
            rad.seek(l1 - buffer.length);
            rad.readFully(buffer);
            if (!hasMagic(buffer)) {
                throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 251));
            }
            // The two bytes before the magic hold the ciphertext length; with file length 1000 and
            // 32 ciphertext bytes the length sits at 992 and the ciphertext spans 960 to 991.
            rad.seek(l1 - buffer.length - 2);
            short short1 = readLittleEndianShort(rad);
            // The length is a signed short, so zero, or a stored value above 32767 that reads as
            // negative, is rejected.
            if (short1 > 0) {
                rad.seek(l1 - buffer.length - 2 - short1);
                buffer = new byte[short1];
                rad.readFully(buffer);
                // The bytes are decoded with a charset name supplied at runtime by
                // StringDecryptor.
                byte[] decryptBuffer = decrypt(buffer);
                String str = new String(decryptBuffer, StringDecryptor.decrypt2(new byte[]{}, 254));
                return str;
            } else {
                throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 244));
            }
        } finally {
            if (rad != null) {
                rad.close();
            }
        }
    }

    public static String fileDigest(String fileName, String Algorithm) throws IOException, NoSuchAlgorithmException {
        RandomAccessFile rad = new RandomAccessFile(fileName, XorCipher.xorDecode(new byte[]{}, 4));
        long totolLength = rad.length();
        int magicLength = 6;
        byte[] buffer = new byte[magicLength];
        rad.seek(totolLength - magicLength);
        rad.readFully(buffer);
        // Without the magic there is no trailer to exclude and null is returned instead of a
        // digest.
        if (!hasMagic(buffer)) {
            rad.close();
            return null;
        }
        rad.seek(totolLength - magicLength - 2);
        short commentLen = readLittleEndianShort(rad);
        if (commentLen > 0) {
            rad.seek(0);
            MessageDigest md = MessageDigest.getInstance(Algorithm);
            byte[] buffer1 = new byte[8192];
            // Excludes the ciphertext, the magic and four more bytes: with length 1000 and
            // commentLen 32, remaining is 958, so when the ZIP comment is only the trailer the
            // hash stops right before the record's comment-length field.
            long remaining = rad.length() - (commentLen + magicLength + 4);
            long progress = 0;
            // Reads in chunks of at most 8192 bytes; a -1 from read ends the loop early.
            while (progress < remaining) {
                final int nread;
                long toRead = remaining - progress;
                if (toRead > buffer1.length) {
                    toRead = buffer1.length;
                }
                nread = rad.read(buffer1, 0, (int) toRead);
                if (nread == -1) {
                    break;
                }
                progress += nread;
                md.update(buffer1, 0, nread);
            }
            // Two zero bytes are hashed where the comment-length field was, so the digest equals
            // that of the same archive with an empty ZIP comment.
            md.update((byte) 0);
            md.update((byte) 0);
            rad.close();
            return HexEncoder.encode(md.digest());
        }
        // A zero or negative stored length also yields null.
        rad.close();
        return null;
    }

    /**
     * readFully throws EOFException if fewer than two bytes remain; bytes 0x20, 0x00 give 32.
     */
    private static short readLittleEndianShort(DataInput in) throws IOException {
        byte[] buffer = new byte[2];
        in.readFully(buffer);
        ByteBuffer buf = ByteBuffer.wrap(buffer);
        return buf.order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /**
     * The cast keeps only the low 16 bits, written low byte first.
     */
    private static void writeLittleEndianShort(int value, DataOutput out) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short)value);
        out.write(buffer.array());
    }

    public static void writeComment(File file, String comment) throws Exception {
        // Null, missing or non-regular files and null or empty comments are rejected before
        // anything is written.
        if (file == null || !file.exists() || !file.isFile() || comment == null || comment.isEmpty()) {
            throw new Exception(new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 175))
                .append(file)
                .append(StringDecryptor.decrypt2(new byte[]{}, 107)).append(comment)
                .toString());
        }
        // Encrypting first means a cipher failure aborts before the file is touched.
        final byte[] bytesEncrypt = encrypt(comment);

        Section sc2;
        if (file != null && file.exists() && file.isFile()) {
            RandomAccessFile rad = new RandomAccessFile(file, StringDecryptor.decrypt2(new byte[]{}, 174));
            // As used below, the result pairs the record bytes (a ByteBuffer via getFirst) with
            // the record's file offset (a Long via getSecond).
            sc2 = BufferSlicer.findEndOfCentralDirectory(rad);
            if (BlockUtil.hasSigningBlock(rad, ((Long) sc2.getSecond()).longValue())) {
                throw new SigningBlockStoreException(XorCipher.xorDecode(new byte[]{}, 196));
            }
            rad.close();
        } else {
            sc2 = null;
        }

        ByteBuffer buffer = (ByteBuffer) sc2.getFirst();
        RandomAccessFile rad;
        // A 22-byte record means the archive has no ZIP comment; anything larger carries one.
        int dB = buffer.remaining();
        // Here the comment-length field is the file's last two bytes; it is overwritten with the
        // trailer size and the trailer appended, so 32 ciphertext bytes write 40 there and grow
        // the file by 40.
        if (dB == 22) {
            rad = new RandomAccessFile(file, XorCipher.xorDecode(new byte[]{}, 53));
            rad.seek(file.length() - 2);
            final int totalLen = bytesEncrypt.length + 2 + 6;
            writeLittleEndianShort(totalLen, rad);
            rad.write(bytesEncrypt);
            writeLittleEndianShort(bytesEncrypt.length, rad);
            rad.write(ChannelConstants.MAGIC);
            rad.close();
            return;
        } else if (!hasMagicTrailer(file)) {
            // Offset 20 of the record holds the current ZIP comment length.
            int eocdPos =
                BlockUtil.getUnsignedInt16((ByteBuffer) sc2.getFirst(), 20);
            // New comment length is old comment plus ciphertext plus 2 plus 6, e.g. 10 and 32 give
            // 50.
            final int totalLen = bytesEncrypt.length + 2 + eocdPos + 6;
            rad = new RandomAccessFile(file, XorCipher.xorDecode(new byte[]{}, 13));
            // Record offset plus 20 is the comment-length field.
            rad.seek((Long) sc2.getSecond() + 22 - 2);
            writeLittleEndianShort(totalLen, rad);
            // Record offset plus 22 plus the old comment length is just past the existing comment.
            rad.seek((Long) sc2.getSecond() + 22 + eocdPos);
            rad.write(bytesEncrypt);
            writeLittleEndianShort(bytesEncrypt.length, rad);
            rad.write(ChannelConstants.MAGIC);
            rad.close();
        }
    }

    public static byte[] encrypt(String content) throws Exception {
        try {
            // hexToBytes returns null for an odd-length string, and the result must be exactly 16
            // bytes.
            byte[] keyByes = hexToBytes(XorCipher.xorDecode(new byte[]{}, 108));
            if (keyByes == null) {
                System.out.print(StringDecryptor.decrypt2(new byte[]{}, 38));
                throw new Exception(
                        XorCipher.xorDecode(new byte[]{}, 214) );
            }
            if (keyByes.length != 16) {
                throw new Exception(XorCipher.xorDecode(new byte[]{}, 199) );
            }
            // Any exception here, including the two thrown just above, is wrapped in a new
            // Exception keeping the original as cause.
            SecretKeySpec key = new SecretKeySpec(keyByes, XorCipher.xorDecode(new byte[]{}, 233));
            Cipher cipher = Cipher.getInstance(XorCipher.xorDecode(new byte[]{}, 228));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptedBytes = cipher.doFinal(content.getBytes(StringDecryptor.decrypt2(new byte[]{}, 208)));
            return encryptedBytes;
        } catch (Exception e) {
            System.out.println(StringDecryptor.decrypt2(new byte[]{}, 129));
            throw new Exception(XorCipher.xorDecode(new byte[]{}, 224), e);
        }
    }

    public static byte[] decrypt(byte[] encryptedBytes) throws Exception {
        try {
            // readComment relies on this key, algorithm and transformation inverting encrypt; the
            // checks match encrypt.
            byte[] keyByes = hexToBytes(StringDecryptor.decrypt2(new byte[]{}, 41));
            if (keyByes == null) {
                System.out.print(StringDecryptor.decrypt2(new byte[]{}, 101));
                throw new Exception(
                        XorCipher.xorDecode(new byte[]{}, 17) );
            }
            if (keyByes.length != 16) {
                throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 101) );
            }
            SecretKeySpec key = new SecretKeySpec(keyByes, StringDecryptor.decrypt2(new byte[]{}, 114));
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt2(new byte[]{}, 178));
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A failing doFinal is caught below and rethrown wrapped.
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return decryptedBytes;
        } catch (Exception e) {
            System.out.println(XorCipher.xorDecode(new byte[]{}, 71));
            throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 50), e);
        }
    }

    public static boolean removeComment(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new Exception(new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 150))
                  .append(file).toString());
        }
        RandomAccessFile rad = null;
        try {
            rad = new RandomAccessFile(file, XorCipher.xorDecode(new byte[]{}, 80));
            long l1 = rad.length();
            byte[] buffer = new byte[6];
            rad.seek(l1 - buffer.length);
            rad.readFully(buffer);
            // Same trailer checks as readComment, but this method changes the file.
            if (!hasMagic(buffer)) {
                throw new Exception(XorCipher.xorDecode(new byte[]{}, 109) );
            }
            rad.seek(l1 - buffer.length - 2);
            short short1 = readLittleEndianShort(rad);
            if (short1 > 0) {
                // Seeks two bytes before the ciphertext, the ZIP comment-length field when the
                // comment is only the trailer, and sets it to zero; with length 1000 and 32
                // ciphertext bytes that is position 958.
                rad.seek(l1 - buffer.length - 2 - short1 - 2);
                writeLittleEndianShort(0, rad);
                // Truncation drops ciphertext, its length and the magic, 1000 becoming 960 in that
                // example.
                final int totalLen = short1 + 2 + 6;
                rad.setLength(file.length() - totalLen);
                return true;
            } else {
                throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 106) );
            }
        } finally {
            if (rad != null) {
                rad.close();
            }
        }
    }

    private static boolean hasMagic(byte[] buffer) {
        // Any length other than six is false; otherwise the bytes are compared one by one with
        // ChannelConstants.MAGIC.
        if (buffer.length == 6) {
            for (int i = 0; i < 6; i++) {
                if (buffer[i] != ChannelConstants.MAGIC[i])
                    return false;
            }
            return true;
        }
        return false;
    }

    public static byte[] hexToBytes(String hex) {
        int length = hex.length();
        // An odd number of digits yields null instead of a partial array.
        if (length % 2 == 1) {
            return null;
        }
        int length2 = length / 2;
        byte[] bytes = new byte[length2];
        for (int n = 0; n != length2; ++n) {
            // Each digit pair becomes one byte, so "0aff" gives 0x0a and (byte) 0xff; a non-hex
            // pair makes Integer.parseInt throw NumberFormatException.
            bytes[n] = (byte) Integer.parseInt(hex.substring(n * 2, n * 2 + 2), 16);
        }
        return bytes;
    }

    public static boolean removeCommentVerified(File apkFile) throws Exception {
        if (apkFile == null || !apkFile.exists() || !apkFile.isFile()) {
            throw new Exception(new StringBuilder(XorCipher.xorDecode(new byte[]{}, 74))
                  .append(apkFile).toString());
        }
        // Fails if the trailer cannot be read and decrypted.
        readComment(apkFile);
        // After a successful read, the same zeroing and truncation as removeComment are applied.
        RandomAccessFile rad = null;
        try {
            rad = new RandomAccessFile(apkFile, StringDecryptor.decrypt2(new byte[]{}, 100));
            long l1 = rad.length();
            byte[] buffer = new byte[6];
            rad.seek(l1 - buffer.length);
            rad.readFully(buffer);
            if (!hasMagic(buffer)) {
                throw new Exception(XorCipher.xorDecode(new byte[]{}, 57) );
            }
            rad.seek(l1 - buffer.length - 2);
            short short1 = readLittleEndianShort(rad);
            if (short1 > 0) {
                rad.seek(l1 - buffer.length - 2 - short1 - 2);
                writeLittleEndianShort(0, rad);
                final int totalLen = short1 + 2 + 6;
                rad.setLength(apkFile.length() - totalLen);
                return true;
            } else {
                throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 40) );
            }
        } finally {
            if (rad != null) {
                rad.close();
            }
        }
    }

    public static boolean isSignedJar(File file) {
        try {
            JarFile jarFile = new JarFile(file);
            // The manifest is looked up by an exact name from XorCipher.
            JarEntry manifest = jarFile.getJarEntry(XorCipher.xorDecode(new byte[]{}, 12));
            Enumeration<JarEntry> entries = jarFile.entries();
            JarEntry certificate = null;
            while (entries.hasMoreElements()) {
                JarEntry next = entries.nextElement();
                String name = next.getName();
                // Only the first entry whose name matches the pattern is kept as the certificate.
                if (name.matches(XorCipher.xorDecode(new byte[]{}, 242))) {
                    certificate = jarFile.getJarEntry(name);
                    break;
                }
            }
            // True only when both the manifest and a certificate entry were found.
            if (manifest != null && certificate != null) {
                return true;
            } else {
                return false;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static boolean hasMagicTrailer(File file) throws IOException {
        RandomAccessFile rad = null;

        boolean hasMagic;
        try {
            rad = new RandomAccessFile(file, XorCipher.xorDecode(new byte[]{}, 153));
            long l = rad.length();
            byte[] buffer = new byte[6];
            // A file shorter than six bytes makes seek get a negative offset and throw
            // IOException.
            rad.seek(l - buffer.length);
            rad.readFully(buffer);

            // Set inside try, so the flag is returned only after a complete read; finally closes
            // the file either way.
            hasMagic = hasMagic(buffer);
        } finally {
            if (rad != null) {
                rad.close();
            }
        }

        return hasMagic;
    }

    @Override
    public String toString() {
        // Null sections are appended as the text "null" by StringBuilder.
        return new StringBuilder(XorCipher.xorDecode(new byte[]{}, 131))
              .append(this.header)
              .append(StringDecryptor.decrypt2(new byte[]{}, 97))
              .append(this.payload)
              .append(XorCipher.xorDecode(new byte[]{}, 65))
              .append(this.trailer)
              .append(StringDecryptor.decrypt2(new byte[]{}, 186))
              .append(this.footer).toString();
    }
}
