/*
 * Binder client for a provider-style identifier service whose single call sends three strings and
 * receives one string back. ProviderStub.asInterface uses a same-process implementation when
 * queryLocalInterface finds one and otherwise wraps the binder in ProviderProxy, whose
 * getIdentifier performs the transaction.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

public interface ProviderInterface extends IInterface {
/**
 * A null binder gives null. A binder from another process, or one whose local interface is of a
 * different type, is wrapped in a new proxy.
 */
abstract class ProviderStub extends Binder implements ProviderInterface {public static ProviderInterface asInterface(IBinder iBinder) {
    if (iBinder == null) {
        return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface(XorCipher.xorDecode(new byte[]{}, 121));
    if (queryLocalInterface == null || !(queryLocalInterface instanceof ProviderInterface)) {
        return new ProviderProxy(iBinder);
    }
    return (ProviderInterface) queryLocalInterface;
}

    public static class ProviderProxy implements ProviderInterface {

        public IBinder remote;

        public ProviderProxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * The three strings are written in argument order after the token, so the service must
         * read them in that order. Any exception is printed and returns null, and both Parcels are
         * recycled in finally.
         */
        public String getIdentifier(String str, String str2, String str3) {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{}, 63));
                obtain.writeString(str);
                obtain.writeString(str2);
                obtain.writeString(str3);
                this.remote.transact(1, obtain, obtain2, 0);
                obtain2.readException();
                return obtain2.readString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                obtain.recycle();
                obtain2.recycle();
            }
        }
    }
}
}
