// Stand-in for the iNavi plug-in's solutionCallback AIDL interface: Stub, Proxy and asInterface written by hand.
package com.thinkware.i3dlite.solution;

public interface solutionCallback extends android.os.IInterface
{
public static abstract class Stub extends android.os.Binder implements com.thinkware.i3dlite.solution.solutionCallback
{
private static final java.lang.String DESCRIPTOR = "com.thinkware.i3dlite.solution.solutionCallback";
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
public static com.thinkware.i3dlite.solution.solutionCallback asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.thinkware.i3dlite.solution.solutionCallback))) {
return ((com.thinkware.i3dlite.solution.solutionCallback)iin);
}
return new com.thinkware.i3dlite.solution.solutionCallback.Stub.Proxy(obj);
}
public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_INaviStatus:
{
data.enforceInterface(DESCRIPTOR);
int _arg0;
_arg0 = data.readInt();
this.INaviStatus(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_setGPSInfo:
{
data.enforceInterface(DESCRIPTOR);
byte[] _arg0;
_arg0 = data.createByteArray();
this.setGPSInfo(_arg0);
reply.writeNoException();
return true;
}
default:
{
return super.onTransact(code, data, reply, flags);
}
}
}
private static class Proxy implements com.thinkware.i3dlite.solution.solutionCallback
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
public void INaviStatus(int msg) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeInt(msg);
mRemote.transact(Stub.TRANSACTION_INaviStatus, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
public void setGPSInfo(byte[] GPSData) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeByteArray(GPSData);
mRemote.transact(Stub.TRANSACTION_setGPSInfo, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
static final int TRANSACTION_INaviStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_setGPSInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
}
public void INaviStatus(int msg) throws android.os.RemoteException;
// Two big-endian doubles: longitude in degrees at bytes 0-7, latitude in degrees at bytes 8-15.
public void setGPSInfo(byte[] GPSData) throws android.os.RemoteException;
}
