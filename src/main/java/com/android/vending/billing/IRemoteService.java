/*
 * Defines a Binder IPC contract with two calls, each passing a callback binder to a service and
 * getting a boolean back. A client turns a raw IBinder into an IRemoteService through
 * Stub.asInterface, which gives either the object living in the same process or a Proxy. The Proxy
 * writes the interface token and the callback's binder into a Parcel and transacts. On the service
 * side, Stub.onTransact checks the token, rebuilds the callback through
 * IRemoteServiceCallback.Stub.asInterface, calls the implementation and writes the result as an
 * int. A process-wide fallback held in Proxy.sDefaultImpl answers when the remote side does not
 * handle a transaction code.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    boolean registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    boolean unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    /**
     * Fallback implementation: both calls report false and asBinder gives null, so it can be
     * handed to setDefaultImpl without needing a live service.
     */
    public static class Default implements IRemoteService {
        public boolean registerCallback(IRemoteServiceCallback cb) throws RemoteException { return false; }

        public boolean unregisterCallback(IRemoteServiceCallback cb) throws RemoteException { return false; }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IRemoteService";
        /**
         * These codes must be the same on both sides, because the Proxy sends them and onTransact
         * switches on them.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // asInterface in the same process returns it directly instead of marshalling through a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a local object of the right type is returned as is, and anything else
         * gets a new Proxy on every call.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRemoteService) {
                return (IRemoteService) iin;
            }
            return new IRemoteService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IRemoteService getDefaultImpl() {
            return IRemoteService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is kept; a null argument or any later call
         * returns false and leaves the stored one in place.
         */
        public static boolean setDefaultImpl(IRemoteService impl) {
            if (IRemoteService.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IRemoteService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Descriptor queries are answered without a token check, since they carry no
                // arguments.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_registerCallback:
                    // enforceInterface rejects a parcel whose token is not this descriptor,
                    // pairing with writeInterfaceToken in the Proxy.
                    data.enforceInterface(descriptor);
                    IRemoteServiceCallback _arg0 = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.registerCallback(_arg0);
                    reply.writeNoException();
                    // The boolean travels as 1 or 0, and the Proxy treats any nonzero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(descriptor);
                    IRemoteServiceCallback _arg0_ = IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result_ = this.unregisterCallback(_arg0_);
                    reply.writeNoException();
                    reply.writeInt(_result_ ? 1 : 0);
                    return true;
                // Unknown codes go to Binder's own handling, which reports them as not handled.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IRemoteService {
            /**
             * Static, so one fallback is shared by every Proxy in the process.
             */
            public static IRemoteService sDefaultImpl;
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

            public boolean registerCallback(IRemoteServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and asInterface on the service
                    // side then yields null.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // transact returns false when the remote object did not handle the code; only
                    // then, and only if a fallback is set, the call is answered locally, otherwise
                    // the reply is read as usual.
                    if ( ( ! this.mRemote.transact(IRemoteService.Stub.TRANSACTION_registerCallback, _data, _reply, 0) && IRemoteService.Stub.getDefaultImpl() != null) ) {
                        return IRemoteService.Stub.getDefaultImpl().registerCallback(cb);
                    }
                    // Rethrows any exception the service side wrote before the result is read, so
                    // the int read next is only reached on success.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean unregisterCallback(IRemoteServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Same flow as registerCallback, differing only in the transaction code and
                    // the method used on the fallback.
                    if ( ( ! this.mRemote.transact(IRemoteService.Stub.TRANSACTION_unregisterCallback, _data, _reply, 0) && IRemoteService.Stub.getDefaultImpl() != null) ) {
                        return IRemoteService.Stub.getDefaultImpl().unregisterCallback(cb);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
