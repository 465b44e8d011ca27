/*
 * Holds a Binder interface with one call that returns a string. Nested class a is a proxy: it
 * writes an interface token and sends transaction 1. Class b attaches itself under a descriptor so
 * that local lookups can find it.
 */
package com.xiaomi.onetrack.util.oaid.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.strings.StringDecryptor;

public interface f extends IInterface {
    String a();

    public static abstract class b extends Binder implements f {
        public b() {
            // Registers this object under the descriptor, so queryLocalInterface on it returns
            // this object.
            attachInterface(this, StringDecryptor.decrypt2(new byte[]{}, 225));
        }

        public f a(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Returns null unless the binder has a local interface under the descriptor. When one
            // exists, it still wraps the binder in a proxy rather than returning the local object.
            return iBinder.queryLocalInterface(StringDecryptor.decrypt2(new byte[]{}, 174)) == null ? null : new f.a(iBinder);
        }
    }

    class a implements f {
        private IBinder a;

        public IBinder asBinder() {
            return this.a;
        }

        public a(IBinder iBinder) {
            this.a = iBinder;
        }

        /**
         * Returns null when the call or reading the reply throws. The error is printed.
         */
        public String a() {
            String str = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{}, 192));
                this.a.transact(1, data, reply, 0);
                reply.readException();
                str = reply.readString();
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return str;
        }
    }
}
