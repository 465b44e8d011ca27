/*
 * Holds a Binder client for a remote interface whose single call takes three strings and returns
 * one string. a(IBinder) turns a raw binder into an e. It returns the in-process object when the
 * binder exposes a matching local interface, and otherwise wraps the binder in the a_2 proxy. The
 * proxy marshals its arguments into a Parcel and sends transaction 1.
 */
package com.xiaomi.onetrack.util.oaid.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public interface e extends IInterface {

    public static abstract class a extends Binder implements e {

        /**
         * A null binder gives null. Callers must handle that before calling the result.
         */
        public static e a(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(StringDecryptor.decrypt2(new byte[]{}, 168));
            // The instanceof test also rejects a local interface of another type, which then gets
            // proxied.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof e)) {
                return new a_2(iBinder);
            }
            return (e) queryLocalInterface;
        }

        public static class a_2 implements e {
            public IBinder a;

            public IBinder asBinder() {
                return this.a;
            }

            public a_2(IBinder iBinder) {
                this.a = iBinder;
            }

            /**
             * Returns the reply string, or null if the transaction or reading the reply fails. The
             * exception is printed, not rethrown.
             */
            public String a(String first, String second, String third) {
                String identifier = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(XorCipher.xorDecode(new byte[]{}, 244));
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    this.a.transact(1, data, reply, 0);
                    // Rethrows an exception written by the remote side, which leads to the null
                    // result.
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both parcels are recycled on every path, including early return and failure.
                    data.recycle();
                    reply.recycle();
                }
                return identifier;
            }
        }
    }
}
