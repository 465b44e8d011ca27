/*
 * Client-only Binder proxy for a remote identifier service that answers an OAID query on code 1
 * and a limit-tracking flag on code 2. Callers construct IdentifierProxy directly around a binder
 * they already hold, and each call does one synchronous transact after writing an interface token.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

public interface IdentifierInterface extends IInterface {

    String getOaid();

    boolean isLimitTrackingEnabled();

    final class IdentifierProxy implements IdentifierInterface {

        private IBinder remote;

        public IdentifierProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public String getOaid() {
            // The result stays null if writing, transacting or reading throws, so callers get null
            // rather than an exception.
            String str = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                try {
                    data.writeInterfaceToken(XorCipher.xorDecode(new byte[]{}, 11));
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // The finally block still runs after this return and recycles both Parcels.
                return str;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        @Override
        public boolean isLimitTrackingEnabled() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean z = false;
            try {
                data.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{}, 40));
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply counts as true, so 1 or 2 yields true and 0 yields false.
                if (reply.readInt() != 0) {
                    z = true;
                }
            } catch (Throwable unused) {
                // failures leave the result false
            }
            data.recycle();
            reply.recycle();
            return z;
        }
    }
}
