package xmw.app.playerxtreme;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract the host exposes to extensions; every call is one-way.
 */
public interface IExtensionHost extends IInterface {
   void playUri(Uri uri, String name) throws RemoteException;

   void updateList(String path, boolean append, boolean sort) throws RemoteException;

   void unBind(int index) throws RemoteException;

   public abstract static class Stub extends Binder implements IExtensionHost {
      private static final String DESCRIPTOR = "xmw.app.playerxtreme.IExtensionHost";
      static final int TRANSACTION_updateList = 1;
      static final int TRANSACTION_playUri = 2;
      static final int TRANSACTION_unBind = 3;

      public Stub() {
         this.attachInterface(this, "xmw.app.playerxtreme.IExtensionHost");
      }

      public static IExtensionHost asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("xmw.app.playerxtreme.IExtensionHost");
            // A same-process caller gets the object itself; any other caller gets a Proxy that
            // marshals calls.
            return iin != null && iin instanceof IExtensionHost?(IExtensionHost)iin:new IExtensionHost.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case must read fields in exactly the order its Proxy method writes them.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean _result;
         Uri _arg0;
         switch(code) {
         case 1:
            data.enforceInterface("xmw.app.playerxtreme.IExtensionHost");
            String _path = data.readString();
            // Booleans travel as ints, and any nonzero value reads as true.
            boolean _arg1_ = data.readInt() != 0;
            boolean _arg2 = data.readInt() != 0;
            this.updateList(_path, _arg1_, _arg2);
            _result = true;
            break;
         case 2:
            data.enforceInterface("xmw.app.playerxtreme.IExtensionHost");
            _arg0 = null;
            // A leading int flag marks whether a Uri follows; zero gives a null Uri.
            if(data.readInt() != 0) {
               _arg0 = Uri.CREATOR.createFromParcel(data);
            }

            String _arg1 = data.readString();
            this.playUri(_arg0, _arg1);
            _result = true;
            break;
         case 3:
            data.enforceInterface("xmw.app.playerxtreme.IExtensionHost");
            int _arg0_ = data.readInt();
            this.unBind(_arg0_);
            _result = true;
            break;
         // Answers the standard interface-descriptor query with this interface's name.
         case 1598968902:
            reply.writeString("xmw.app.playerxtreme.IExtensionHost");
            _result = true;
            break;
         default:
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
            return "xmw.app.playerxtreme.IExtensionHost";
         }

         public void updateList(String path, boolean append, boolean sort) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("xmw.app.playerxtreme.IExtensionHost");
               _data.writeString(path);
               int flag = append?1:0;
               _data.writeInt(flag);
               flag = sort?1:0;
               _data.writeInt(flag);
               // Flag 1 makes the call one-way, so no reply parcel is used and the caller does not
               // wait.
               this.mRemote.transact(1, _data, null, 1);
            } finally {
               // Recycled even if transact throws, so the parcel always returns to the pool.
               _data.recycle();
            }

         }

         public void playUri(Uri uri, String _name) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("xmw.app.playerxtreme.IExtensionHost");
               // Writes 1 then the Uri, or just 0, to match the null check in onTransact.
               if(uri != null) {
                  _data.writeInt(1);
                  uri.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               _data.writeString(_name);
               this.mRemote.transact(2, _data, null, 1);
            } finally {
               _data.recycle();
            }

         }

         public void unBind(int index) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("xmw.app.playerxtreme.IExtensionHost");
               _data.writeInt(index);
               this.mRemote.transact(3, _data, null, 1);
            } finally {
               _data.recycle();
            }

         }
      }
   }
}
