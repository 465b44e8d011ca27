/*
 * Declares a Binder contract for an identifier service with five calls, plus a Stub that unpacks
 * incoming transactions and a Proxy that packs outgoing ones. asInterface returns the in-process
 * implementation when the binder has one and otherwise wraps the binder in IdServiceProxy.
 * Transaction codes 1 to 5 map in the same order on both sides: getOaid, getVaid, isSupported,
 * getIdByPackage and getAaidByPackage. Each proxy call obtains two pooled Parcels, writes an
 * interface token, transacts synchronously with flags 0 and recycles both Parcels in finally.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.strings.XorCipher;
import app.crypto.strings.StringDecryptor;

public interface IdServiceInterface extends IInterface {

    String getAaidByPackage(String str);

    String getIdByPackage(String str);

    String getOaid();

    String getVaid();

    boolean isSupported();

/**
 * Server side: subclasses supply the five methods, and onTransact routes each incoming code to one
 * of them.
 */
abstract class IdServiceStub extends Binder implements IdServiceInterface{

    /**
     * A null binder gives null. A remote binder yields no local interface and gets a new proxy,
     * and a local object of some other interface type is also wrapped rather than cast.
     */
    public static IdServiceInterface asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface(XorCipher.xorDecode(new byte[]{}, 2));
        if (queryLocalInterface == null || !(queryLocalInterface instanceof IdServiceInterface)) {
            return new IdServiceProxy(iBinder);
        }
        return (IdServiceInterface) queryLocalInterface;
    }

    /**
     * Each branch checks the caller's token with enforceInterface before reading arguments, so a
     * request written for another descriptor throws SecurityException instead of being misread.
     * Replies begin with writeNoException so that the proxy's readException sees success before
     * the payload.
     */
    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // The descriptor is decoded on every call and shared by all branches, and enforceInterface
        // compares the caller's token against it.
        String decrypt2 = StringDecryptor.decrypt2(new byte[]{}, 131);
        if (i == 1) {
            parcel.enforceInterface(decrypt2);
            String oaid = getOaid();
            parcel2.writeNoException();
            parcel2.writeString(oaid);
            return true;
        } else if (i == 2) {
            parcel.enforceInterface(decrypt2);
            String vaid = getVaid();
            parcel2.writeNoException();
            parcel2.writeString(vaid);
            return true;
        } else if (i == 3) {
            parcel.enforceInterface(decrypt2);
            boolean isSupported = isSupported();
            parcel2.writeNoException();
            // Booleans travel as int 1 or 0, and the proxy reads any nonzero value as true, so
            // isSupported() returning true writes 1.
            parcel2.writeInt(isSupported ? 1 : 0);
            return true;
        } else if (i == 4) {
            parcel.enforceInterface(decrypt2);
            // The single string argument follows the interface token in the request Parcel.
            String idByPackage = getIdByPackage(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeString(idByPackage);
            return true;
        } else if (i == 5) {
            parcel.enforceInterface(decrypt2);
            String aaidByPackage = getAaidByPackage(parcel.readString());
            parcel2.writeNoException();
            parcel2.writeString(aaidByPackage);
            return true;
        } else if (i != 1598968902) {
            return super.onTransact(i, parcel, parcel2, i2);
        } else {
            // interface descriptor query
            parcel2.writeString(decrypt2);
            return true;
        }
    }

    /**
     * Client-side wrapper around a remote binder that turns each interface call into a blocking
     * transact and converts the reply Parcel back into a Java value.
     */
    public static class IdServiceProxy implements IdServiceInterface {

        private IBinder remote;

        public IdServiceProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Any exception, including a RemoteException from the transact or one rethrown by
         * readException, is printed and turns into a null result, and both Parcels are recycled
         * either way.
         */
        @Override
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(XorCipher.xorDecode(new byte[]{}, 250));
                remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return null;
        }

        @Override
        public String getVaid() {
            // The outer catch passes anything that escapes the inner block to sneakyThrow, which
            // rethrows it unchanged.
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(XorCipher.xorDecode(new byte[]{}, 74));
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return null;
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        /**
         * Unlike the string calls, a failure here is swallowed without printing and yields false.
         * A reply of 0 also gives false, and any other int gives true.
         */
        @Override
        public boolean isSupported() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean z = false;
            try {
                data.writeInterfaceToken(XorCipher.xorDecode(new byte[]{}, 248));
                remote.transact(3, data, reply, 0);
                reply.readException();
                int readInt = reply.readInt();
                boolean z1;
                if (readInt != 0) {
                    z1 = true;
                } else {
                    z1 = false;
                }
                return z1;
            } catch (Throwable ignored) {
            } finally {
                reply.recycle();
                data.recycle();
            }
            return z;
        }

        @Override
        public String getIdByPackage(String str) {
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecryptor.decrypt2(new byte[]{}, 104));
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return null;
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        @Override
        public String getAaidByPackage(String str) {
            try {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(XorCipher.xorDecode(new byte[]{}, 13));
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return null;
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }

        /**
         * The cast to T is erased at runtime, so the original Throwable is thrown as is while the
         * compiler treats it as unchecked. The declared RuntimeException return type lets callers
         * write throw sneakyThrow(th).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
}
