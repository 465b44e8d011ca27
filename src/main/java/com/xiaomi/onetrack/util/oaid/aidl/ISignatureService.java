/*
 * Binder interface with a client proxy that asks a remote service for a signature string.
 * asInterface uses an implementation in the same process when there is one and otherwise wraps the
 * binder in Proxy2. Proxy2's getSignature sends three string arguments under transaction code 1
 * and returns the reply string, or null if anything fails.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import stringguard.runtime.text.codec.decoder.StringDecoder;

public interface ISignatureService extends IInterface {
    public static abstract class Stub extends Binder implements ISignatureService {
        public static ISignatureService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(StringDecoder.decode(new byte[]{}, 159));
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ISignatureService)) ? new Proxy2(iBinder) : (ISignatureService) queryLocalInterface;
        }

        public static class Proxy2 implements ISignatureService {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * After the token, the arguments are written in the order pkg, sign, time, and the
             * remote must read them in that same order. The finally block recycles both parcels
             * even when the transaction throws.
             */
            public String getSignature(String pkg, String sign, String time) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 1));
                    data.writeString(pkg);
                    data.writeString(sign);
                    data.writeString(time);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
                return result;
            }
        }
    }
}
