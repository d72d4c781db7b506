/*
 * Binder IPC contract for an extension service: onInitialize passes a type and an IExtensionHost
 * callback binder, and browse and refresh then ask for work on a path or a reload. Stub dispatches
 * incoming transactions by code after it checks the interface token. Proxy marshals each call into
 * a Parcel and sends it one-way, with no reply. The two interfaces pair up, because the host
 * binder sent here lets the service call back through IExtensionHost.
 */
package xmw.app.playerxtreme;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExtensionService extends IInterface {
   void onInitialize(int type, IExtensionHost host) throws RemoteException;

   void browse(String path) throws RemoteException;

   void refresh() throws RemoteException;

   public abstract static class Stub extends Binder implements IExtensionService {
      private static final String DESCRIPTOR = "xmw.app.playerxtreme.IExtensionService";
      /**
       * Wire codes; the sender and the receiver must use the same values.
       */
      static final int TRANSACTION_onInitialize = 1;
      static final int TRANSACTION_browse = 2;
      static final int TRANSACTION_refresh = 3;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IExtensionService asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The implementation in the same process is returned directly; a remote binder is
            // wrapped in a Proxy.
            return iin != null && iin instanceof IExtensionService?(IExtensionService)iin:new IExtensionService.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean _result;
         switch(code) {
         case TRANSACTION_onInitialize:
            data.enforceInterface(DESCRIPTOR);
            int _arg0 = data.readInt();
            // The host arrives as a raw binder and is turned back into an interface, which is null
            // if a null binder was sent.
            IExtensionHost _arg1 = IExtensionHost.Stub.asInterface(data.readStrongBinder());
            this.onInitialize(_arg0, _arg1);
            _result = true;
            break;
         case TRANSACTION_browse:
            data.enforceInterface(DESCRIPTOR);
            String _path = data.readString();
            this.browse(_path);
            _result = true;
            break;
         case TRANSACTION_refresh:
            // refresh carries no arguments, so only the token is checked.
            data.enforceInterface(DESCRIPTOR);
            this.refresh();
            _result = true;
            break;
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            _result = true;
            break;
         default:
            // Unknown codes go to Binder's default handling.
            _result = super.onTransact(code, data, reply, flags);
         }

         return _result;
      }

      private static class Proxy implements IExtensionService {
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

         public void onInitialize(int type, IExtensionHost host) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(type);
               // The host's binder, or null, is written so that the receiver can rebuild a
               // callback object.
               _data.writeStrongBinder(host != null?host.asBinder():null);
               // One-way, so the call returns without waiting, and exceptions thrown by the
               // service are not reported back.
               this.mRemote.transact(Stub.TRANSACTION_onInitialize, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
               _data.recycle();
            }

         }

         public void browse(String path) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(path);
               this.mRemote.transact(Stub.TRANSACTION_browse, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
               _data.recycle();
            }

         }

         public void refresh() throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(Stub.TRANSACTION_refresh, _data, null, IBinder.FLAG_ONEWAY);
            } finally {
               // Recycled in finally so the pooled parcel is released even if transact fails.
               _data.recycle();
            }

         }
      }
   }
}
