// Stand-in for the iNavi plug-in's request_plugin AIDL interface: Stub, Proxy and asInterface written by hand.
package com.thinkware.i3dlite.solution;

public interface request_plugin extends android.os.IInterface
{
public static abstract class Stub extends android.os.Binder implements com.thinkware.i3dlite.solution.request_plugin
{
private static final java.lang.String DESCRIPTOR = "com.thinkware.i3dlite.solution.request_plugin";
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
public static com.thinkware.i3dlite.solution.request_plugin asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.thinkware.i3dlite.solution.request_plugin))) {
return ((com.thinkware.i3dlite.solution.request_plugin)iin);
}
return new com.thinkware.i3dlite.solution.request_plugin.Stub.Proxy(obj);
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
case TRANSACTION_GetSerialNumber:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _arg1;
_arg1 = data.readString();
java.lang.String _result = this.GetSerialNumber(_arg0, _arg1);
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_RegisterSolutionResponseCallBack:
{
data.enforceInterface(DESCRIPTOR);
com.thinkware.i3dlite.solution.solutionCallback _arg0;
_arg0 = com.thinkware.i3dlite.solution.solutionCallback.Stub.asInterface(data.readStrongBinder());
java.lang.String _arg1;
_arg1 = data.readString();
java.lang.String _arg2;
_arg2 = data.readString();
java.lang.String _arg3;
_arg3 = data.readString();
int _result = this.RegisterSolutionResponseCallBack(_arg0, _arg1, _arg2, _arg3);
reply.writeNoException();
reply.writeInt(_result);
return true;
}
case TRANSACTION_UnRegisterSolutionResponseCallBack:
{
data.enforceInterface(DESCRIPTOR);
com.thinkware.i3dlite.solution.solutionCallback _arg0;
_arg0 = com.thinkware.i3dlite.solution.solutionCallback.Stub.asInterface(data.readStrongBinder());
this.UnRegisterSolutionResponseCallBack(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_DeliverIntent:
{
data.enforceInterface(DESCRIPTOR);
android.content.Intent _arg0;
if ((0!=data.readInt())) {
_arg0 = android.content.Intent.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
this.DeliverIntent(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_SetIsUseGPS:
{
data.enforceInterface(DESCRIPTOR);
boolean _arg0;
_arg0 = (0!=data.readInt());
this.SetIsUseGPS(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_DoINaviClose:
{
data.enforceInterface(DESCRIPTOR);
this.DoINaviClose();
reply.writeNoException();
return true;
}
default:
{
return super.onTransact(code, data, reply, flags);
}
}
}
private static class Proxy implements com.thinkware.i3dlite.solution.request_plugin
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
public java.lang.String GetSerialNumber(java.lang.String agencyId, java.lang.String solutionId) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(agencyId);
_data.writeString(solutionId);
mRemote.transact(Stub.TRANSACTION_GetSerialNumber, _data, _reply, 0);
_reply.readException();
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
public int RegisterSolutionResponseCallBack(com.thinkware.i3dlite.solution.solutionCallback cb, java.lang.String agencyId, java.lang.String solutionId, java.lang.String serialNumber) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
int _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
_data.writeString(agencyId);
_data.writeString(solutionId);
_data.writeString(serialNumber);
mRemote.transact(Stub.TRANSACTION_RegisterSolutionResponseCallBack, _data, _reply, 0);
_reply.readException();
_result = _reply.readInt();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
public void UnRegisterSolutionResponseCallBack(com.thinkware.i3dlite.solution.solutionCallback cb) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
mRemote.transact(Stub.TRANSACTION_UnRegisterSolutionResponseCallBack, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
public void DeliverIntent(android.content.Intent intent) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
if ((intent!=null)) {
_data.writeInt(1);
intent.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
mRemote.transact(Stub.TRANSACTION_DeliverIntent, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
public void SetIsUseGPS(boolean use) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeInt(((use)?(1):(0)));
mRemote.transact(Stub.TRANSACTION_SetIsUseGPS, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
public void DoINaviClose() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_DoINaviClose, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
static final int TRANSACTION_GetSerialNumber = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_RegisterSolutionResponseCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_UnRegisterSolutionResponseCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_DeliverIntent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_SetIsUseGPS = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_DoINaviClose = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
}
// Returns the serial registered for the device, null or "" when there is none.
public java.lang.String GetSerialNumber(java.lang.String agencyId, java.lang.String solutionId) throws android.os.RemoteException;
// Returns 1 when registered, else an error code (-1, 10-12, 200-206, 300-307).
public int RegisterSolutionResponseCallBack(com.thinkware.i3dlite.solution.solutionCallback cb, java.lang.String agencyId, java.lang.String solutionId, java.lang.String serialNumber) throws android.os.RemoteException;
public void UnRegisterSolutionResponseCallBack(com.thinkware.i3dlite.solution.solutionCallback cb) throws android.os.RemoteException;
// REQUEST_TYPE extra: 10000 start iNavi, 10001 route to POSITION_X/POSITION_Y (degrees), 10002 show that position.
public void DeliverIntent(android.content.Intent intent) throws android.os.RemoteException;
public void SetIsUseGPS(boolean use) throws android.os.RemoteException;
public void DoINaviClose() throws android.os.RemoteException;
}
