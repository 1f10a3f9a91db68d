/*
 * Defines one-way notifications about VoLTE and call events that one process can deliver to a
 * listener in another through Android Binder. Callers get an instance from Stub.asInterface, which
 * returns the local Stub when the binder is in the same process and otherwise wraps the binder in
 * a Proxy. The Proxy writes the interface token and each call's arguments into a Parcel and sends
 * it under a transaction code. The Stub's onTransact checks the token, reads the same fields in
 * the same order and calls the matching abstract method that a concrete listener implements. No
 * call writes or reads a reply.
 */
package com.almero.phone.volte;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCUVoLTEServiceListener extends IInterface{
	
	public abstract void onVoLTEStateChanged(int state) throws RemoteException;
    public abstract void onCallStateChanged() throws RemoteException;
    public abstract void onRingbackTone(boolean play) throws RemoteException;
    public abstract void onSuppServiceNotification(int type, int code)
            throws RemoteException;
    public abstract void onHoldTone(boolean play)  throws RemoteException;
    public abstract void onConnectionSound() throws RemoteException;
    public abstract void onAutoAnswerGuideFinished() throws RemoteException;
    public abstract void onSwitchVTRequest(boolean isUpgradeRequest)  throws RemoteException;
    public abstract void onSwitchVTResponse(int response)		 throws RemoteException;
    public abstract void onSwitchVoLTE()         throws RemoteException;

	/**
	 * Receiving side that a concrete listener extends; the constructor registers it under
	 * DESCRIPTOR so that queryLocalInterface finds it when the caller shares its process.
	 */
	public static abstract class Stub extends Binder implements
			IPCUVoLTEServiceListener {
		/**
		 * The Proxy writes this token first into each Parcel and onTransact checks it with
		 * enforceInterface, so both sides must use the same string or every call is rejected.
		 */
		private static final String DESCRIPTOR = "com.almero.phone.volte.IPCUVoLTEServiceListener";
		/**
		 * Proxy and Stub share these codes to select the method, so changing one side without the
		 * other sends calls to the wrong handler. They start at 1, the first code Binder allows
		 * for user transactions.
		 */
		static final int TRANSACTION_onVoLTEStateChanged = 1;
        static final int TRANSACTION_onCallStateChanged = 2;
        static final int TRANSACTION_onRingbackTone = 3;
        static final int TRANSACTION_onSuppServiceNotification = 4;
        static final int TRANSACTION_onHoldTone = 5;
        static final int TRANSACTION_onConnectionSound = 6;
        static final int TRANSACTION_onAutoAnswerGuideFinished = 7;
        static final int TRANSACTION_onSwitchVTRequest = 8;	
        static final int TRANSACTION_onSwitchVTResponse = 9;
        static final int TRANSACTION_onSwitchVoLTE = 10;
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the Stub itself when it is local, and otherwise a new
		 * Proxy, so the same calling code works within a process and across processes.
		 */
		public static IPCUVoLTEServiceListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IPCUVoLTEServiceListener)))
				return (IPCUVoLTEServiceListener) iin;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Returns true for each known code after its handler runs. Only INTERFACE_TRANSACTION
		 * writes reply data, which fits the one-way sends of the Proxy.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers Binder's built-in descriptor query by writing DESCRIPTOR into the reply.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onVoLTEStateChanged: {
				int state = -1;

				// Throws SecurityException if the token at the front of the Parcel is not
				// DESCRIPTOR, so the reads below run only on data packed for this interface.
				data.enforceInterface(DESCRIPTOR);
                state = data.readInt();
				onVoLTEStateChanged(state);
				return true;
			}
			case TRANSACTION_onCallStateChanged: {

				data.enforceInterface(DESCRIPTOR);
				onCallStateChanged();
				return true;
			}
			case TRANSACTION_onRingbackTone: {
				data.enforceInterface(DESCRIPTOR);
				// Booleans travel as ints, and any non-zero value counts as true, which matches
				// the 1 or 0 the Proxy writes.
				boolean start = (data.readInt() != 0);
				onRingbackTone(start);
				return true;
			}
			case TRANSACTION_onSuppServiceNotification: {
				data.enforceInterface(DESCRIPTOR);
				// Fields are read in the order the Proxy wrote them, type first and then code.
				// Swapping the order on either side swaps the two values.
				int type = data.readInt();
				int notificationCode = data.readInt();
				onSuppServiceNotification(type, notificationCode);
				return true;
			}
			case TRANSACTION_onHoldTone: {

				data.enforceInterface(DESCRIPTOR);
				boolean play = (data.readInt() != 0);
				onHoldTone(play);
				return true;
			}
			case TRANSACTION_onConnectionSound: {
				data.enforceInterface(DESCRIPTOR);
				onConnectionSound();
				return true;
			}
			case TRANSACTION_onAutoAnswerGuideFinished: {
				data.enforceInterface(DESCRIPTOR);
				onAutoAnswerGuideFinished();
				return true;
			}
			case TRANSACTION_onSwitchVTRequest: {

				data.enforceInterface(DESCRIPTOR);
				boolean isUpgradeRequest = (data.readInt() != 0);
				onSwitchVTRequest(isUpgradeRequest);
				return true;
			}
			case TRANSACTION_onSwitchVTResponse: {
				data.enforceInterface(DESCRIPTOR);
				int response = data.readInt();
				onSwitchVTResponse(response);
				return true;
			}
			case TRANSACTION_onSwitchVoLTE: {
				data.enforceInterface(DESCRIPTOR);
				onSwitchVoLTE();
				return true;
			}          
			}
			// Any code not handled above falls through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Sending side, used when the listener lives in another process. It holds only the remote
		 * binder and packs each call into a new Parcel.
		 */
		private static class Proxy implements IPCUVoLTEServiceListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Returns the same token that the Stub checks in onTransact.
			 */
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			
			public void onVoLTEStateChanged(int state) throws RemoteException {
				// The Parcel comes from Android's pool and is recycled in finally, so it goes back
				// to the pool even when transact throws RemoteException.
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(state);
					// With FLAG_ONEWAY and a null reply Parcel, transact returns without waiting
					// for the listener to run, so the caller never learns the listener's outcome.
					mRemote.transact(TRANSACTION_onVoLTEStateChanged, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
            public void onCallStateChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCallStateChanged, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
            public void onRingbackTone(boolean start)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the boolean as 1 or 0 to match the Stub's non-zero check.
                    _data.writeInt(start ? 1 : 0);
                    mRemote.transact(TRANSACTION_onRingbackTone, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
            public void onSuppServiceNotification(int type, int code)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // Written after type because the Stub reads type first and then code.
                    _data.writeInt(code);
                    mRemote.transact(TRANSACTION_onSuppServiceNotification,
                            _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onHoldTone(boolean play)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(play ? 1 : 0);
                    mRemote.transact(TRANSACTION_onHoldTone,
                            _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
            public void onConnectionSound()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onConnectionSound,
                            _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
            
            public void onAutoAnswerGuideFinished() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onAutoAnswerGuideFinished,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

            public void onSwitchVTRequest(boolean isUpgradeRequest) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(isUpgradeRequest ? 1 : 0);
					mRemote.transact(TRANSACTION_onSwitchVTRequest,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
            
            public void onSwitchVTResponse(int response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(response);
					mRemote.transact(TRANSACTION_onSwitchVTResponse,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
            
            /**
             * Takes no arguments, so the Parcel carries only the interface token.
             */
            public void onSwitchVoLTE() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onSwitchVoLTE,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
            
           
		}
	}
}
