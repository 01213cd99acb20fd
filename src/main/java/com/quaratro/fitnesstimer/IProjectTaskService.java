/*
 * Binder interface through which clients drive the timer service and read its int status. An
 * implementation extends Stub, which registers itself under DESCRIPTOR, so a client in the same
 * process gets the object back from asInterface and calls it directly.
 */
package com.quaratro.fitnesstimer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The timer service's binder interface, written by hand in the form the AIDL compiler gives (Maven
 * has none). The service runs in the app's own process, so the binder is always local.
 */
public interface IProjectTaskService extends IInterface {

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void reset() throws RemoteException;

    void next() throws RemoteException;

    int status() throws RemoteException;

    abstract class Stub extends Binder implements IProjectTaskService {
        private static final String DESCRIPTOR = "com.quaratro.fitnesstimer.IProjectTaskService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind a binder from onServiceConnected, or null.
         */
        public static IProjectTaskService asInterface(IBinder obj) {
            // Only a local lookup is made: a binder from another process yields null, and a
            // non-null result is the object attached under DESCRIPTOR.
            return obj == null ? null : (IProjectTaskService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
