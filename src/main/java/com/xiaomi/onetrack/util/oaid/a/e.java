/*
 * Client side of a Binder interface. a(IBinder) turns a binder into an e, reusing an object
 * registered in the same process or else wrapping the binder in the a_3 proxy. That proxy's a
 * method marshals three strings into a remote call and reads back one string.
 */
package com.xiaomi.onetrack.util.oaid.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.core.text.codec.strings.StringDecoder2;

public interface e extends IInterface {

    abstract class a_2 extends Binder implements e {

        public static e a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null match of type e means the service lives in this process and can be called
            // directly.
            IInterface localInterface = binder.queryLocalInterface(StringDecoder2.decode(new byte[]{}, 203));
            if (localInterface != null && (localInterface instanceof e)) {
                return (e) localInterface;
            }
            return new a_3(binder);
        }

        public static class a_3 implements e {
            public IBinder a;

            public a_3(IBinder remote) {
                a = remote;
            }

            /**
             * Arguments are written in this order after the interface token and sent as
             * transaction code 1; any exception, including one relayed by readException, is
             * printed and yields null.
             */
            public String a(String packageName, String queryHost, String gid) {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 67));
                    data.writeString(packageName);
                    data.writeString(queryHost);
                    data.writeString(gid);
                    a.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = null;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return a;
            }
        }
    }
}
