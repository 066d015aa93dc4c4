package app.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable receiver of a result code plus a Bundle of extra data,
 * delivered over Binder.
 */
@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    final Handler handler;
    IResultReceiver receiver;

    /**
     * A local receiver; results run on the handler's thread, or at once when it is null.
     */
    public ResultReceiver(Handler handler) {
        this.handler = handler;
    }

    /**
     * Delivers a result: to this object when it was made here, else through the binder it was
     * read with. A dead remote receiver drops the result.
     */
    public void send(int resultCode, Bundle resultData) {
        synchronized (this) {
            if (receiver == null) {
                receiver = new StubReceiver();
            }
        }
        receiver.onReceiveResult(resultCode, resultData);
    }

    /**
     * Called with each delivered result; does nothing unless overridden.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Synchronized so that concurrent writes create at most one StubReceiver, which makes
        // every parcel carry the same binder.
        synchronized (this) {
            // A receiver read from a parcel already holds the remote interface, so writing it
            // again forwards that binder rather than creating a new stub.
            if (receiver == null) {
                receiver = new StubReceiver();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    class ReceiveRunnable implements Runnable
    {
        final int resultCode;
        final Bundle resultData;

        ReceiveRunnable(int resultCode, Bundle resultData)
        {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run()
        {
            onReceiveResult(resultCode, resultData);
        }
    }

    class StubReceiver extends IResultReceiver.Stub
    {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData)
        {
            if (handler != null) {
                handler.post(new ReceiveRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    /**
     * Reading side: asInterface returns either the local stub or a Proxy. A null binder in the
     * parcel leaves receiver null.
     */
    ResultReceiver(Parcel in) {
        handler = null;
        receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }
}
