/*
 * Binder interface with one one-way method carrying two ints and a byte array. Stub is the
 * receiving side: onTransact checks the interface token, reads the arguments in the order Proxy
 * writes them, and calls ReciveMessage on the implementation. Proxy is the sending side, used when
 * the binder is not local.
 */
package com.cybelix.service;

public interface ICitusSIServiceCallBack extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.cybelix.service.ICitusSIServiceCallBack
{
private static final java.lang.String DESCRIPTOR = "com.cybelix.service.ICitusSIServiceCallBack";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.cybelix.service.ICitusSIServiceCallBack interface,
 * generating a proxy if needed.
 */
public static com.cybelix.service.ICitusSIServiceCallBack asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// When the binder lives in this process, queryLocalInterface matches DESCRIPTOR and the object
// itself is returned with no parceling; otherwise it is wrapped in a Proxy.
android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.cybelix.service.ICitusSIServiceCallBack))) {
return ((com.cybelix.service.ICitusSIServiceCallBack)iin);
}
return new com.cybelix.service.ICitusSIServiceCallBack.Stub.Proxy(obj);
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
case TRANSACTION_ReciveMessage:
{
// Rejects a parcel whose leading token, written first by Proxy, does not match DESCRIPTOR.
data.enforceInterface(DESCRIPTOR);
int _arg0;
_arg0 = data.readInt();
int _arg1;
_arg1 = data.readInt();
byte[] _arg2;
_arg2 = data.createByteArray();
this.ReciveMessage(_arg0, _arg1, _arg2);
break;
}
default:
{
return super.onTransact(code, data, reply, flags);
}
}
return true;
}
private static class Proxy implements com.cybelix.service.ICitusSIServiceCallBack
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
public void ReciveMessage(int nID, int nFlag, byte[] pBuff) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeInt(nID);
_data.writeInt(nFlag);
_data.writeByteArray(pBuff);
// FLAG_ONEWAY with a null reply parcel makes the call asynchronous, so the sender does not wait
// for the receiver to finish.
mRemote.transact(Stub.TRANSACTION_ReciveMessage, _data, null, android.os.IBinder.FLAG_ONEWAY);
}
finally {
_data.recycle();
}
}
}
/**
 * Proxy sends this code and Stub switches on it, so both sides must agree on it.
 */
static final int TRANSACTION_ReciveMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
public void ReciveMessage(int nID, int nFlag, byte[] pBuff) throws android.os.RemoteException;
}
