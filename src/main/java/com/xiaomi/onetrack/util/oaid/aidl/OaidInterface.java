/*
 * Client-only Binder proxy for a remote service that returns an OAID string through transaction
 * code 3 with no arguments. A failure in the transact or in reading the reply is printed and
 * produces null, and both Parcels are recycled in finally.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.strings.XorCipher;

public interface OaidInterface extends IInterface {

    String getOaid();

    final class OaidProxy implements OaidInterface {

        private IBinder remote;

        public OaidProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public String getOaid() {
            String str = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                try {
                    data.writeInterfaceToken(XorCipher.xorDecode(new byte[]{}, 50));
                    // Flags 0 make this a two-way call that blocks until the reply arrives.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                return str;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }
}
