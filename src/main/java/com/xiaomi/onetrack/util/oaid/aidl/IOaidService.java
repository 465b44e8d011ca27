/*
 * Client-side proxy for a remote service that exposes only an OAID, fetched with transaction code
 * 3. Any Throwable is printed and becomes a null result, and both parcels are recycled afterwards.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import stringguard.runtime.text.codec.decoder.StringDecoder;

public interface IOaidService extends IInterface {
    String getOaid();

    public static final class Proxy2 implements IOaidService {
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
                obtain.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 176));
                // This getOaid is sent as code 3, unlike ILimitService, which sends its getOaid as
                // code 1.
                this.remote.transact(3, obtain, obtain2, 0);
                obtain2.readException();
                readString = obtain2.readString();
            } catch (Throwable th) {
                th.printStackTrace();
                readString = null;
            }
            obtain.recycle();
            obtain2.recycle();
            return readString;
        }
    }
}
