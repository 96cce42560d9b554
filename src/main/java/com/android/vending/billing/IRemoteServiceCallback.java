/*
 * Binder contract through which a service pushes a long value back to a client, built in the same
 * Stub and Proxy shape as IRemoteService. The Proxy writes the token and the long and transacts
 * with flags 0, so the caller waits for the reply. The Stub reads the token and the long in the
 * same order, calls valueChanged and writes only an exception status, since there is no return
 * value. Stub instances are what a client passes to registerCallback and unregisterCallback.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface
{
    void valueChanged(long l) throws RemoteException;

    /**
     * No-op fallback whose asBinder is null, suitable for setDefaultImpl.
     */
    class Default implements IRemoteServiceCallback {
        public void valueChanged(long value) throws RemoteException { }
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.android.vending.billing.IRemoteServiceCallback";
        static final int TRANSACTION_valueChanged = 1;

        public Stub() {
            // Lets queryLocalInterface return this object, so a callback registered from the same
            // process is called directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a local callback is returned unchanged, and any other binder is wrapped
         * in a new Proxy.
         */
        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteServiceCallback) {
                return (IRemoteServiceCallback) iin;
            }
            return new IRemoteServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IRemoteServiceCallback getDefaultImpl() {
            return IRemoteServiceCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The first non-null value wins; null or a second call returns false.
         */
        public static boolean setDefaultImpl(IRemoteServiceCallback impl) {
            if (IRemoteServiceCallback.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IRemoteServiceCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_valueChanged: {
                    // Rejects parcels whose token does not match, mirroring writeInterfaceToken in
                    // the Proxy.
                    data.enforceInterface(descriptor);
                    // Read order must match write order: token first, then the single long.
                    long _arg0 = data.readLong();
                    this.valueChanged(_arg0);
                    // With no result to return, only the no-exception marker is written, which the
                    // Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IRemoteServiceCallback {
            public static IRemoteServiceCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void valueChanged(long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(value);
                    // The fallback runs only when the remote object reports the code as unhandled
                    // and a default is set.
                    if ( ( ! this.mRemote.transact(IRemoteServiceCallback.Stub.TRANSACTION_valueChanged, _data, _reply, 0) && IRemoteServiceCallback.Stub.getDefaultImpl() != null) ) {
                        getDefaultImpl().valueChanged(value);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
