/*
 * Binder interface whose single call returns a string. b_2 is the service side and registers
 * itself under a descriptor at construction. a_2 is the proxy that sends transaction code 1
 * carrying only the interface token.
 */
package com.xiaomi.onetrack.util.oaid.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.core.text.codec.strings.StringDecoder2;

public interface f extends IInterface {

    String a();


    abstract class b_2 extends Binder implements f {

        public b_2() {
            attachInterface(this, StringDecoder2.decode(new byte[]{}, 133));
        }

        /**
         * Returns null for a null binder and also when queryLocalInterface finds nothing; only a
         * found local interface leads to a new a_2 around the binder.
         */
        public f a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(StringDecoder2.decode(new byte[]{}, 159));
            if (localInterface == null) {
                return null;
            }
            return new a_2(binder);
        }
    }

    class a_2 implements f {
        private IBinder a;

        public a_2(IBinder remote) {
            a = remote;
        }

        @Override
        public String a() {
            String result;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 42));
                a.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable ex) {
                ex.printStackTrace();
                result = null;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }

        @Override
        public IBinder asBinder() {
            return a;
        }
    }
}
