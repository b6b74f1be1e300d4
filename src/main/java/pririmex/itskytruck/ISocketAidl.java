/*
 * Lets a client call four methods on an object that may live in another process: DataSend with a
 * SendPacket and a string, StartThread, StopThread and Reg_completion. Stub is the receiving end:
 * onTransact reads the transaction code, checks the interface token and calls the matching
 * abstract method. Proxy is the calling end: each method writes the token and its arguments into a
 * Parcel, runs a blocking transact and rethrows any exception the other side reported. asInterface
 * chooses between the two, so callers never build a Proxy themselves.
 */
package pririmex.itskytruck;

public interface ISocketAidl extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements pririmex.itskytruck.ISocketAidl
{
/**
 * Proxy writes this first into every request, and Stub checks it before reading any argument.
 * asInterface also uses it as the lookup key, so both ends must use the same string.
 */
private static final java.lang.String DESCRIPTOR = "pririmex.itskytruck.ISocketAidl";
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Registering this object under DESCRIPTOR is what lets queryLocalInterface return it. Callers in
// the same process then get the object itself instead of a Proxy.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an pririmex.itskytruck.ISocketAidl interface,
 * generating a proxy if needed.
 */
public static pririmex.itskytruck.ISocketAidl asInterface(android.os.IBinder obj)
{
// A null binder gives null rather than a Proxy, so callers must check the result.
if ((obj==null)) {
return null;
}
android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
// In the same process the stub itself is returned, and calls run directly on the caller's thread
// with no Parcel.
if (((iin!=null)&&(iin instanceof pririmex.itskytruck.ISocketAidl))) {
return ((pririmex.itskytruck.ISocketAidl)iin);
}
// Otherwise every call goes through a new Proxy over the remote binder.
return new pririmex.itskytruck.ISocketAidl.Stub.Proxy(obj);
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
// The standard descriptor query is answered without a token check, so a peer can learn which
// interface this binder serves.
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_DataSend:
{
// Throws if the token Proxy wrote is missing or names another interface, before any argument is
// read.
data.enforceInterface(DESCRIPTOR);
pririmex.itskytruck.SendPacket _arg0;
// Reads must follow Proxy.DataSend's writes exactly: first the presence flag (0 means a null
// packet), then the packet, then the string.
if ((0!=data.readInt())) {
// SendPacket.CREATOR restores only the packet's committed bytes.
_arg0 = pririmex.itskytruck.SendPacket.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
java.lang.String _arg1;
_arg1 = data.readString();
this.DataSend(_arg0, _arg1);
// Marks success in the reply; Proxy's readException finds this mark and returns normally.
reply.writeNoException();
return true;
}
case TRANSACTION_StartThread:
{
data.enforceInterface(DESCRIPTOR);
this.StartThread();
reply.writeNoException();
return true;
}
case TRANSACTION_StopThread:
{
data.enforceInterface(DESCRIPTOR);
this.StopThread();
reply.writeNoException();
return true;
}
case TRANSACTION_Reg_completion:
{
data.enforceInterface(DESCRIPTOR);
this.Reg_completion();
reply.writeNoException();
return true;
}
}
// Codes not listed above go to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements pririmex.itskytruck.ISocketAidl
{
/**
 * Every call is sent to this remote binder, and asBinder returns it.
 */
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
public void DataSend(pririmex.itskytruck.SendPacket Packet, java.lang.String sIntent) throws android.os.RemoteException
{
// Both Parcels come from a shared pool, and the finally block returns them even when transact
// throws.
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// A leading 1 or 0 tells Stub whether packet bytes follow, so a null Packet travels as just 0.
if ((Packet!=null)) {
_data.writeInt(1);
Packet.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
_data.writeString(sIntent);
// Flags 0 makes the call synchronous: this thread waits until Stub's onTransact has run and
// written the reply.
mRemote.transact(Stub.TRANSACTION_DataSend, _data, _reply, 0);
// Rethrows an exception that the receiving side wrote into the reply.
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
public void StartThread() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_StartThread, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
public void StopThread() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_StopThread, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
public void Reg_completion() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_Reg_completion, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Stub's switch and Proxy's calls both use these codes. Each must stay distinct and at or above
 * FIRST_CALL_TRANSACTION, because lower codes are not for user calls.
 */
static final int TRANSACTION_DataSend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_StartThread = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_StopThread = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_Reg_completion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
}
public void DataSend(pririmex.itskytruck.SendPacket Packet, java.lang.String sIntent) throws android.os.RemoteException;
public void StartThread() throws android.os.RemoteException;
public void StopThread() throws android.os.RemoteException;
public void Reg_completion() throws android.os.RemoteException;
}
