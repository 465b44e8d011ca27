/*
 * Performs one NTP time exchange over UDP and keeps the result in three public fields. requestTime
 * sends a 48-byte packet stamped with the local wall-clock time and receives the reply into the
 * same buffer. It checks the reply with validatePacket, then derives round-trip delay and clock
 * offset from the four timestamps. readTimestamp and writeTimestamp convert between milliseconds
 * since 1970 and the 64-bit big-endian NTP format, and readUnsignedInt decodes each 32-bit half.
 * The fields change only after a successful exchange.
 */
package app.cache.util;

import android.os.SystemClock;

import app.text.StringDecoder;
import app.text.StringDecoder2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * 用于查询NTP服务器以获取当前时间。
 */
public class NtpClient {

    /**
     * validatePacket raises this, and requestTime catches it like any other failure and returns
     * false.
     */
    public static class NtpException extends Exception {
        public NtpException(String msg) {
            super(msg);
        }
    }

    /**
     * Estimated server time, in milliseconds since 1970, at the moment the reply arrived.
     */
    public long ntpTime;

    /**
     * Server time minus local wall-clock time, in milliseconds, from the last successful request.
     */
    public long clockOffset;

    /**
     * SystemClock.elapsedRealtime reading taken when the reply arrived, which pairs ntpTime with a
     * monotonic clock value.
     */
    public long syncElapsedRealtime;

    public static void validatePacket(byte leap, byte mode, int stratum, long timestamp) throws NtpException {
        // Leap indicator 3 marks a server whose clock is not synchronized.
        if (leap == 3) {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 252));
        }
        // Only server mode (4) and broadcast mode (5) are accepted.
        if (mode != 4 && mode != 5) {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 130) + (int) mode);
        }
        // Stratum 0 carries no usable level and values above 15 are unusable, so only 1 to 15
        // pass.
        if (stratum == 0 || stratum > 15) {
            throw new NtpException(StringDecoder2.decode(new byte[]{}, 88) + stratum);
        }
        // A zero transmit timestamp means the reply carries no time.
        if (timestamp == 0) {
            throw new NtpException(StringDecoder2.decode(new byte[]{}, 6));
        }
    }

    public long getSyncElapsedRealtime() {
        return syncElapsedRealtime;
    }

    // NTP时间戳（自1900年起）转换为自1970年起的毫秒数
    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        // An all-zero field decodes to 0 rather than a negative pre-1970 value, matching how
        // writeTimestamp encodes 0.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction counts units of 1/2^32 second, so 0x80000000 becomes 500 ms.
        return ((seconds - 2208988800L) * 1000) + ((fraction * 1000) / 0x100000000L);
    }

    public long getClockOffset() {
        return clockOffset;
    }

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            // Name resolution is not covered by the socket timeout, which bounds only socket
            // operations, in milliseconds.
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[48];
            // Port 123 is the NTP service port; the reply overwrites this same buffer, so every
            // field read below comes from the server.
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
            //第一字节写入0x1B （00，011，011）:
            //bit7-bit6(leap indicator):      0          无警告
            //bit5-bit3(version number):    011             3        NTP版本号
            //bit2-bit0(mode):                011             3        客户端
            buffer[0] = (0 << 6) | (3 << 3) | (3 << 0);
            long requestTicks = System.currentTimeMillis();
            long requestTime = SystemClock.elapsedRealtime();
            // The local time goes into the transmit field, and the server echoes it back in the
            // originate field at offset 24.
            writeTimestamp(buffer, 40, requestTicks);
            socket.send(request);
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = SystemClock.elapsedRealtime();
            // The reply's wall-clock time is the send time plus the monotonic time that has passed
            // since, so a clock change during the exchange does not skew it.
            long responseTicks = requestTicks + (responseTime - requestTime);
            byte leap = (byte) ((buffer[0] >> 6) & 0x3);
            byte mode = (byte) (buffer[0] & 0x7);
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            validatePacket(leap, mode, stratum, transmitTime);
            // Round trip is the locally measured elapsed time minus the time the server spent
            // between receiving and transmitting.
            long roundTripTime = (responseTime - requestTime) - (transmitTime - receiveTime);
            // With originate 1000, receive 1600, transmit 1610 and response 1210, the offset is
            // (600 + 400) / 2 = 500 ms.
            long offset = ((receiveTime - originateTime) + (transmitTime - responseTicks)) / 2;
            LogUtils.logTrace(ServerTime.TAG, StringDecoder.decode(new byte[]{}, 243) + address.toString()
                    + StringDecoder2.decode(new byte[]{}, 175) + roundTripTime);
            LogUtils.logTrace(ServerTime.TAG, StringDecoder2.decode(new byte[]{}, 118) + roundTripTime
                    + StringDecoder2.decode(new byte[]{}, 83)
                    + StringDecoder.decode(new byte[]{}, 80) + offset
                    + StringDecoder2.decode(new byte[]{}, 38));
            // The fields are set only here, after validation, so a failed call leaves the previous
            // result in place.
            clockOffset = offset;
            ntpTime = responseTicks + offset;
            syncElapsedRealtime = responseTime;
        } catch (Exception e) {
            LogUtils.logTrace(ServerTime.TAG, StringDecoder.decode(new byte[]{}, 253) + host
                    + StringDecoder2.decode(new byte[]{}, 9) + e.getMessage());
            // Resolution errors, timeouts and validation errors are all logged and reported as
            // false.
            return false;
        } finally {
            if (socket != null) {
                // The socket is closed on both the success and the failure path.
                socket.close();
            }
        }
        return true;
    }

    public final void writeTimestamp(byte[] buffer, int offset, long time) {
        // Zero is encoded as an all-zero field, which readTimestamp decodes back to 0.
        if (time == 0) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0x0);
            return;
        }
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += 2208988800L;
        // Milliseconds scale to 1/2^32-second units, so 500 ms gives 0x80000000; only the top
        // three fraction bytes are written here.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // 最低字节填入随机数
        buffer[offset] = (byte) (int) (Math.random() * 255.0);
    }

    public final long readUnsignedInt(byte[] buffer, int offset) {
        int a = buffer[offset++];
        int b = buffer[offset++];
        int c = buffer[offset++];
        int d = buffer[offset];
        // Each signed byte becomes a value from 0 to 255, so 0x80 (-128) becomes 128, before the
        // four are combined big-endian.
        long aLong = (long) (a & 0x80) == 0x80 ? (a & 0x7F) + 128 : a;
        long bLong = (long) (b & 0x80) == 0x80 ? (b & 0x7F) + 128 : b;
        long cLong = (long) (c & 0x80) == 0x80 ? (c & 0x7F) + 128 : c;
        long dLong = (long) (d & 0x80) == 0x80 ? (d & 0x7F) + 128 : d;
        // Held in a long, the result stays within 0 to 2^32 - 1 and is never negative.
        return aLong << 24 | bLong << 16 | cLong << 8 | dLong;
    }

    public long getNtpTime() {
        return ntpTime;
    }
}
