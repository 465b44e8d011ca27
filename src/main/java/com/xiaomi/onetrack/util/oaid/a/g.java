/*
 * Binder interface with four calls, and a proxy a_3 that carries three of them to a remote object.
 * a asks with transaction code 2 and reads an int flag, b asks with code 3 and reads a string, and
 * d sends code 6 and reads nothing. c answers false locally without any transaction. Every failure
 * is swallowed, so callers see false, null or nothing rather than an exception.
 */
package com.xiaomi.onetrack.util.oaid.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.core.text.codec.strings.StringDecoder;
import app.core.text.codec.strings.StringDecoder2;

public interface g extends IInterface {

    boolean a();

    String b();

    boolean c();

    void d();

    abstract class a_2 extends Binder implements g {


        public static class a_3 implements g {
            private IBinder a;

            public a_3(IBinder remote) {
                a = remote;
            }

            @Override
            public boolean a() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 41));
                    a.transact(2, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true; a failed call leaves the initial false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Returns a fixed false; no remote call is made.
             */
            @Override
            public boolean c() {
                return false;
            }

            @Override
            public IBinder asBinder() {
                return a;
            }

            @Override
            public String b() {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 27));
                    a.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Throwable ex) {
                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void d() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 228));
                    // Nothing is read from the reply except a possible exception, which the empty
                    // catch discards.
                    a.transact(6, data, reply, 0);
                    reply.readException();
                } catch (Throwable ex) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
