/*
 * Client-side proxy for a remote service that returns an OAID under transaction code 1 and
 * reports, under code 2, whether limit-tracking is enabled. Each call writes an interface token,
 * transacts synchronously and reads the reply. The parcels are recycled after the try block, and
 * any Throwable results in null or false.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import stringguard.runtime.text.codec.decoder.StringDecoder2;

public interface ILimitService extends IInterface {
    String getOaid();
    boolean isLimitTrackingEnabled();

    public static final class Proxy2 implements ILimitService {
        private IBinder remote;

        public Proxy2(IBinder iBinder) {
            this.remote = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public String getOaid() {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            String readString;
            try {
                obtain.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 181));
                // Flags 0 make this a two-way call that blocks until the remote writes its reply.
                this.remote.transact(1, obtain, obtain2, 0);
                obtain2.readException();
                // The reply carries a status first and then the string; readException must be
                // called before readString so the two are read in the right order.
                readString = obtain2.readString();
            } catch (Throwable th) {
                th.printStackTrace();
                readString = null;
            }
            obtain.recycle();
            obtain2.recycle();
            return readString;
        }

        @Override
        public boolean isLimitTrackingEnabled() {
            boolean b2 = false;
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 122));
                this.remote.transact(2, obtain, obtain2, 0);
                obtain2.readException();
                if (obtain2.readInt() != 0) {
                    b2 = true;
                }
            } catch (Throwable th) {
                // failures leave the result false
            }
            obtain.recycle();
            obtain2.recycle();
            return b2;
        }
    }
}
