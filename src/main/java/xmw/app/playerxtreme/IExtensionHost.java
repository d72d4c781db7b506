/*
 * Binder IPC contract through which a remote party asks the host to play a URI, to update a list
 * from a path, or to unbind an entry by index. Stub is the receiving side. Its asInterface returns
 * the object itself when the binder lives in this process and otherwise wraps the binder in a
 * Proxy. Proxy writes the interface token and the arguments into a Parcel and sends a one-way
 * transaction. Stub.onTransact checks the token, reads the arguments back in the same order and
 * calls the matching method. Both sides must agree on the transaction codes and on the order of
 * the fields.
 */
package xmw.app.playerxtreme;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtensionHost extends IInterface {
   void playUri(Uri uri, String name) throws RemoteException;

   void updateList(String path, boolean append, boolean sort) throws RemoteException;

   void unBind(int index) throws RemoteException;

   public abstract static class Stub extends Binder implements IExtensionHost {
      private static final String DESCRIPTOR = "xmw.app.playerxtreme.IExtensionHost";
      /**
       * These codes identify each call on the wire and must match between the sender and the
       * receiver.
       */
      static final int TRANSACTION_updateList = 1;
      static final int TRANSACTION_playUri = 2;
      static final int TRANSACTION_unBind = 3;

      public Stub() {
         // Registers this object under the descriptor so that queryLocalInterface can find it in
         // the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IExtensionHost asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder in the same process gives back the implementation directly and skips
            // marshalling; any other binder gets a Proxy.
            return iin != null && iin instanceof IExtensionHost?(IExtensionHost)iin:new IExtensionHost.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean _result;
         Uri _arg0;
         switch(code) {
         case TRANSACTION_updateList:
            // The token check rejects parcels written for a different interface before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            String _path = data.readString();
            // Booleans travel as ints, and any nonzero value reads as true, which matches the 1 or
            // 0 that the Proxy writes.
            boolean _append = data.readInt() != 0;
            boolean _sort = data.readInt() != 0;
            this.updateList(_path, _append, _sort);
            _result = true;
            break;
         case TRANSACTION_playUri:
            data.enforceInterface(DESCRIPTOR);
            _arg0 = null;
            // A leading int says whether a Uri follows; 0 means null, and then no Uri data is
            // read.
            if(data.readInt() != 0) {
               _arg0 = Uri.CREATOR.createFromParcel(data);
            }

            String _arg1 = data.readString();
            this.playUri(_arg0, _arg1);
            _result = true;
            break;
         case TRANSACTION_unBind:
            data.enforceInterface(DESCRIPTOR);
            int _index = data.readInt();
            this.unBind(_index);
            _result = true;
            break;
         // Answers the framework's standard descriptor query by writing the name into the reply.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            _result = true;
            break;
         default:
            // Codes not handled here fall back to Binder's default handling.
            _result = super.onTransact(code, data, reply, flags);
         }

         return _result;
      }

      private static class Proxy implements IExtensionHost {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         public void updateList(String path, boolean append, boolean sort) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(path);
               _data.writeInt(append?1:0);
               _data.writeInt(sort?1:0);
               // FLAG_ONEWAY: no reply parcel is used and the caller does not wait.
               this.mRemote.transact(Stub.TRANSACTION_updateList, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
               // Recycling in finally returns the parcel to the pool even when transact throws.
               _data.recycle();
            }

         }

         public void playUri(Uri uri, String name) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // The presence flag is written before the Uri so that onTransact knows whether to
               // read one.
               if(uri != null) {
                  _data.writeInt(1);
                  uri.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               _data.writeString(name);
               this.mRemote.transact(Stub.TRANSACTION_playUri, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
               _data.recycle();
            }

         }

         public void unBind(int index) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               // The index is sent unchanged; the receiver decides what it refers to.
               _data.writeInt(index);
               this.mRemote.transact(Stub.TRANSACTION_unBind, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
               _data.recycle();
            }

         }
      }
   }
}
