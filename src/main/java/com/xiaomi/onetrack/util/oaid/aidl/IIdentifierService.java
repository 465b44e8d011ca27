/*
 * Binder interface for an identifier service that exposes OAID, VAID, AAID and UDID strings and a
 * support flag. Stub serves incoming calls by sending transaction codes 1 to 5 to the abstract
 * methods. asInterface returns either a local implementation in the same process or a Proxy2 that
 * marshals calls across the binder. Each Proxy2 call writes an interface token, transacts with the
 * matching code and reads the reply, and any failure is printed and becomes a null string or
 * false.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import stringguard.runtime.text.codec.decoder.StringDecoder;
import stringguard.runtime.text.codec.decoder.StringDecoder2;

public interface IIdentifierService extends IInterface {
    String getAaid(String str);

    String getOaid();

    String getUdid(String str);

    String getVaid();

    /**
     * This flag crosses the binder as an int, where 1 means true and 0 means false.
     */
    boolean isSupported();

    public static abstract class Stub extends Binder implements IIdentifierService {

        /**
         * Returns null for a null binder. A local object that implements this interface is used
         * directly, so no parcels are involved; anything else is wrapped in Proxy2.
         */
        public static IIdentifierService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(StringDecoder.decode(new byte[]{}, 44));
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IIdentifierService)) ? new Proxy2(iBinder) : (IIdentifierService) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            String str = StringDecoder2.decode(new byte[]{}, 172);
            String readString;
            switch (code) {
                case 1:
                    parcel.enforceInterface(str);
                    readString = getOaid();
                    parcel2.writeNoException();
                    parcel2.writeString(readString);
                    return true;
                case 2:
                    parcel.enforceInterface(str);
                    readString = getVaid();
                    parcel2.writeNoException();
                    parcel2.writeString(readString);
                    return true;
                case 3:
                    parcel.enforceInterface(str);
                    boolean isSupported = isSupported();
                    parcel2.writeNoException();
                    parcel2.writeInt(isSupported ? 1 : 0);
                    return true;
                case 4:
                    parcel.enforceInterface(str);
                    // Codes 4 and 5 read one string argument after the token, in the same order
                    // Proxy2 writes it.
                    readString = getAaid(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(readString);
                    return true;
                case 5:
                    parcel.enforceInterface(str);
                    readString = getUdid(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(readString);
                    return true;
                // This is the standard Binder interface-descriptor query, answered with the
                // descriptor string and no token check.
                case 1598968902:
                    parcel2.writeString(str);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, parcel, parcel2, flags);
            }
        }

        /**
         * Each proxy method takes two pooled parcels, one for the request and one for the reply,
         * and returns them to the pool once the call is done.
         */
        public static class Proxy2 implements IIdentifierService {
            private IBinder remote;

            public Proxy2(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 149));
                    remote.transact(1, data, reply, 0);
                    // readException rethrows an exception raised on the remote side, and the catch
                    // turns it into a null result.
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getVaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 53));
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean b2 = false;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 85));
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        b2 = true;
                    }
                    reply.recycle();
                    data.recycle();
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                }
                return b2;
            }

            @Override
            public String getAaid(String str) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder2.decode(new byte[]{}, 98));
                    // The argument is written after the token so that it lines up with
                    // parcel.readString in Stub's case 4.
                    data.writeString(str);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getUdid(String pkg) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 188));
                    data.writeString(pkg);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
