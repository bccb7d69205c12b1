/*
 * Defines one remote call, getUpdatableNum, and its Binder plumbing: a service subclasses Stub to
 * supply the count, and a client turns its IBinder into an IUpdatable with Stub.asInterface.
 * Across processes, Proxy writes the interface token, transacts, then reads an exception marker
 * and an int, in the order onTransact writes them.
 */
package com.belreno.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface MarketService gives other apps that bind it with extra aidl=1: the number of
 * installed apps that have an update.
 */
public interface IUpdatable extends IInterface {

    int getUpdatableNum() throws RemoteException;

    abstract class Stub extends Binder implements IUpdatable {

        private static final String DESCRIPTOR = "com.belreno.service.IUpdatable";
        /**
         * Both sides must use this code for the call; any other code falls through to Binder's own
         * handling.
         */
        static final int TRANSACTION_getUpdatableNum = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when the
            // client is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdatable asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In-process callers get the Stub itself and call it directly with no Parcel; only
            // remote binders are wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUpdatable) {
                return (IUpdatable) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getUpdatableNum) {
                // Rejects a Parcel whose token is not DESCRIPTOR, matching writeInterfaceToken in
                // the Proxy.
                data.enforceInterface(DESCRIPTOR);
                int result = getUpdatableNum();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUpdatable {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getUpdatableNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a two-way call that waits for the reply; readException
                    // rethrows an exception reported by the service before the int is read.
                    remote.transact(TRANSACTION_getUpdatableNum, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Parcels come from a pool and go back to it here, whatever the call's
                    // outcome.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
