/*
 * Defines a Binder interface that carries an int result code and an optional Bundle between
 * processes, in the usual AIDL stub and proxy form. Stub is the receiving side: onTransact decodes
 * an incoming parcel and calls onReceiveResult. asInterface gives back the local object when the
 * binder lives in this process, and otherwise a Proxy that writes the call into a Parcel and
 * transacts it. Both sides must agree on the descriptor string, the transaction code and the field
 * order.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback interface consisting of a single method.
 */
public interface IResultReceiver extends IInterface
{
    void onReceiveResult(int resultCode, Bundle resultData);

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IResultReceiver {

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object within the same process.
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * Cast an IBinder object into an IResultReceiver interface,
         * generating a proxy if needed.
         */
        public static IResultReceiver asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This is non-null only for a binder in this process whose descriptor matches, which
            // lets the call skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (((iin != null) && (iin instanceof IResultReceiver))) {

                return ((IResultReceiver) iin);

            }
            // A binder from another process is wrapped so calls go through transact.
            return (new Proxy(obj));
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query without calling any method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
                case TRANSACTION_onReceiveResult: {
                    // Checks the token that Proxy writes with writeInterfaceToken, so a parcel
                    // meant for another interface is rejected before any field is read.
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode;
                    resultCode = data.readInt();
                    android.os.Bundle resultData;
                    // An int flag comes before the Bundle: 0 means null, any other value means a
                    // Bundle follows, matching what Proxy writes.
                    if ((0 != data.readInt())) {
                        resultData = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        resultData = null;
                    }
                    this.onReceiveResult(resultCode, resultData);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The first user-defined transaction code; Proxy sends the same constant.
         */
        static final int TRANSACTION_onReceiveResult = (IBinder.FIRST_CALL_TRANSACTION+0);

        private static class Proxy implements IResultReceiver
        {
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    _data.writeInt(resultCode);
                    if ((resultData!=null)) {
                        _data.writeInt(1);
                        resultData.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that waits for the remote onTransact,
                    // which writes nothing into the reply.
                    remote.transact(Stub.TRANSACTION_onReceiveResult, _data, _reply, 0);
                }
                catch (RemoteException e) {
                    // the remote side is no longer reachable; the result is dropped
                }
                finally {
                    // Both parcels go back to the pool in finally, whether the transaction
                    // succeeds or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
