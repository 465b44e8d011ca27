/*
 * Holds a Binder interface with four calls. The proxy a_2 maps a() to transaction 2 and reads a
 * boolean, b() to transaction 3 and reads a string, and d() to transaction 6 with no result. c()
 * makes no call. Every failure is absorbed into a default return value, so callers never see a
 * binder exception.
 */
package com.xiaomi.onetrack.util.oaid.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public interface g extends IInterface {
    boolean a();

    String b();

    boolean c();

    void d();

    public static abstract class a extends Binder implements g {

        public static class a_2 implements g {
            private IBinder a;

            public IBinder asBinder() {
                return this.a;
            }

            public a_2(IBinder iBinder) {
                this.a = iBinder;
            }

            /**
             * The remote side returns an int, and any nonzero value means true. A failed call
             * returns false.
             */
            public boolean a() {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(XorCipher.xorDecode(new byte[]{}, 94));
                    this.a.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Makes no transaction and returns false in every case.
             */
            public boolean c() {
                return false;
            }

            /**
             * Returns null when the call fails. Unlike a(), nothing is printed.
             */
            public String b() {
                String str = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{}, 0));
                    this.a.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Throwable th) {
                    return str;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Any failure is silently ignored, so callers cannot tell whether transaction 6
             * succeeded.
             */
            public void d() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{}, 195));
                    this.a.transact(6, data, reply, 0);
                    reply.readException();
                } catch (Throwable th) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
