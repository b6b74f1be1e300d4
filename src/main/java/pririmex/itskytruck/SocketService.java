/*
 * Bound service that keeps one TCP connection to DEFINE.SERVER_IP and relays packets between it
 * and the app. Clients use the ISocketAidl binder to send packets and to start or stop the receive
 * loop. run() runs on its own thread: it connects, optionally registers, then reads packets of a
 * 28-byte header plus a body, and broadcasts each as a RecvPacket. A main-thread handler serves
 * two jobs. A 5-second watchdog, rearmed before every header read, reconnects when the link goes
 * quiet. A second message sends network-location coordinates every RIDER_GPS_SEND_TIME.
 */
package pririmex.itskytruck;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketService extends Service implements Runnable 
{
	private final int HANDLER_INTERNET_CLOSE = 1001;	
	private final int HANDLER_RIDER_GPS_SEND = 1002;	
	/**
	 * 600000 ms is 10 minutes between location packets.
	 */
	private final int RIDER_GPS_SEND_TIME = 600000;
	private Socket socket = null; 
	private DataInputStream in = null; 
	private DataOutputStream out = null;
	/**
	 * This broadcast action receives server packets. DataSend replaces it with any non-empty
	 * action a client passes.
	 */
	private String RECVINTENT = "PRIRIMEX_ITSKYTRUCK_MAIN";
	private Thread recvThread = null;
	private boolean bServerConnect = false; 	
	
	private int nRiderGpsLon = 0;
	private int nRiderGpsLat = 0;	
	private String sUseFlag = "N";
	/**
	 * While true, a registration packet is sent after each successful connect. A sub-type 101
	 * reply carrying error 101 clears it, and Reg_completion sets it again.
	 */
	private boolean bReg = true;
	
	
	private final ISocketAidl.Stub binder = new ISocketAidl.Stub() 
	{		
		public void DataSend(SendPacket Packet, String sIntent) throws RemoteException
		{			
			if(sIntent.length() > 0) { RECVINTENT = sIntent; }
			Send(Packet);			
		}	
		
		public void StartThread() throws RemoteException{
			StartService(false);			
		}

		@Override
		public void StopThread() throws RemoteException {
			StopService();			
		}

		@Override
		public void Reg_completion() {			
			bReg = true;				
			StartService(false);			
		} 
	};
	
	private void ActivityMessage(RecvPacket rPacket)
	{ 		
		 // Packets with sub-type 998 are never broadcast.
		 if (rPacket.SUB_TYPE != 998)
		 {
			 String INTENT_FILTER = RECVINTENT;

			 if (INTENT_FILTER.length() > 0)
			 {
				 // Sub-type 101 replies always go to the main action, whatever RECVINTENT holds.
				 // Error 100 stops the service, but the packet is still broadcast.
				 if (rPacket.SUB_TYPE == 101)
				 {
					 INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_MAIN";
					 if (rPacket.ERROR == 101){
						 bReg = false;
					 }
					 else if (rPacket.ERROR == 100) {						 
						 StopService();
					 }
				 }

				 Intent intent = new Intent(INTENT_FILTER);
				 intent.putExtra("DATA", rPacket);
				 sendBroadcast(intent);
			 }
		 }
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		LocationManager lMgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE); 
	    if (lMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
	            lMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	    }
	}
	
	 private final LocationListener locationListener = new LocationListener() 
     {         
         @Override 
         public void onLocationChanged(Location location) { GpsChanged(location); } 
         @Override 
         public void onProviderDisabled(String provider) {} 
         @Override 
         public void onProviderEnabled(String provider) {} 
         @Override 
         public void onStatusChanged(String provider, int status, Bundle extras) {}             
     };	 
     
  public void GpsChanged(Location location)
  {
      if (location != null) 
      {                     
          double lon = location.getLongitude(); 
          double lat = location.getLatitude();              
         
          // Degrees are scaled by 360000 and truncated toward zero. For example, 37.5 becomes
          // 13500000.
          nRiderGpsLon = (int)(lon * 360000);
          nRiderGpsLat = (int)(lat * 360000);
      }
  }
  
  /**
   * Called with false from the binder and with true from the watchdog. Only false sets
   * bServerConnect, so a watchdog restart after StopService finds the connect loop disabled. Each
   * call also restarts the 10-minute location timer and launches a new receive thread.
   */
  public void StartService(boolean bReStart)
  { 
	  handler.removeMessages(HANDLER_RIDER_GPS_SEND);
	  handler.sendEmptyMessageDelayed(HANDLER_RIDER_GPS_SEND, RIDER_GPS_SEND_TIME);
	  
	  handler.removeMessages(HANDLER_INTERNET_CLOSE);
	  if(!bReStart)bServerConnect = true;
      
      sUseFlag =  "Y";
      
      recvThread = null;
	  recvThread = new Thread(this); 
	  recvThread.start(); 	 
  }
  
  /**
   * The socket is left open and the location timer keeps running. Later location packets carry
   * flag "N" until the service starts again.
   */
  public void StopService()
  {  
	  handler.removeMessages(HANDLER_INTERNET_CLOSE);
	  bServerConnect = false;	  	  
	  
	  sUseFlag =  "N";
  }
  
  private Handler handler = new Handler()
  {		 
        public void handleMessage(Message msg) 
        {
			// The watchdog fires when 5 s pass without a header being read, and it reconnects
			// through StartService(true).
			if( msg.what == HANDLER_INTERNET_CLOSE ) { SocketService.this.StartService(true); }
	         else if( msg.what == HANDLER_RIDER_GPS_SEND )
	         {
	        	 SendPacket sPacket = new SendPacket();
	        	 // The location packet is built in this order: type 106/991, longitude, latitude,
	        	 // use flag and a row delimiter. Commit comes after the last field.
	        	 sPacket.AddType(106, 991);
	        	 
	        	 sPacket.AddInt(nRiderGpsLon);
	        	 sPacket.AddInt(nRiderGpsLat);
	        	 sPacket.AddString(sUseFlag);
	        	 sPacket.AddRowDelimiter();
	        	 sPacket.Commit();   
	        	 Send(sPacket);

	        	 // The message reschedules itself, which keeps location reports periodic.
	        	 handler.removeMessages(HANDLER_RIDER_GPS_SEND);
	        	 handler.sendEmptyMessageDelayed(HANDLER_RIDER_GPS_SEND, RIDER_GPS_SEND_TIME);
	         }
        } 
  };
  
  int nReConnectCount = 0;
  public void run() 
  {  		 
      // SocketConnect returns true even when it stopped trying because bServerConnect was cleared.
      boolean bConnected = SocketConnect(); 	
      try 
      {
    	  if ( bConnected )
    	  {
    		  while (true)   
    		  {    			  
    			  handler.removeMessages(HANDLER_INTERNET_CLOSE);
    			  // The watchdog is rearmed before every blocking read, and only while
    			  // bServerConnect is set.
    			  if(bServerConnect) handler.sendEmptyMessageDelayed(HANDLER_INTERNET_CLOSE, 5000);        	      

    			  // 28-byte header: "SISD" followed by six 4-byte ints
    			  byte[] HeaderData = new byte[28];
    			  // Blocks until all 28 header bytes arrive. If the stream ends first, readFully
    			  // throws, and the catch below ends this thread.
    			  in.readFully(HeaderData, 0, 28);

    			  RecvPacket rPacket = new RecvPacket();
    			  boolean bHeaderCheck = HeaderParsing(HeaderData, rPacket); 

    			  // Packets whose first four bytes are not "SISD" are not broadcast.
    			  if( bHeaderCheck )
    			  {    			 
    				  int RecvSize = 0;
    				  int nTotalRecv = 0;
    				  if( rPacket.PACKET_SIZE > 28)
    				  { 
    					  byte[] Command = new byte[rPacket.PACKET_SIZE - 28];
		          
    					  // Reads may return fewer bytes than asked for, so the body is gathered
    					  // in a loop. For example, PACKET_SIZE 128 gives 100 body bytes.
    					  while( nTotalRecv < (rPacket.PACKET_SIZE - 28))
    					  { 
    						  RecvSize = in.read(Command, nTotalRecv, Command.length - nTotalRecv);
    						  if( RecvSize == -1 ) { break; }
    						  nTotalRecv += RecvSize; 
    					  } 		          
					  
    					  // If the stream ends in the middle of a body, the thread returns without
    					  // broadcasting the partial packet.
    					  if (RecvSize == -1) { return; }
    					  // The body is decoded with the ksc5601 charset.
    					  rPacket.COMMAND = new String(Command, 0, nTotalRecv, "ksc5601"); 
    				  }    			   
    				  ActivityMessage(rPacket);  
    			  }
    		  }
    	  }
      }   
      catch(Exception e) {Log.d("PRIRIMEX", "PRIRIMEX RECV = " + e.getMessage());} 
  }
  public boolean SocketConnect()
  {   	  
	  // Retries every 10 ms while bServerConnect holds. Each attempt closes any earlier socket and
	  // waits up to 5 s to connect.
	  while(bServerConnect)
      { 	   	  
          SocketDisConnect();
          try
          {              	  
              SocketAddress socketaddr = new InetSocketAddress(DEFINE.SERVER_IP, DEFINE.SERVER_PORT);
              socket = new Socket();
              
              socket.connect(socketaddr, 5000);
              
              in = new DataInputStream(socket.getInputStream());
              out = new DataOutputStream(socket.getOutputStream()); 
              
              if(bReg)
              { 		  
                  TelephonyManager telMgr = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE); 
              	  
                  String Line1Number = telMgr.getLine1Number();
                  Line1Number = (Line1Number == null) ? "" : Line1Number.trim();
                   
                  // Convert a +82 international prefix to the domestic 0 prefix
                  String PhoneNumber;
                  // A leading "+82" is replaced by "0", so "+8210…" becomes "010…". Shorter or
                  // other numbers are sent unchanged.
                  if(Line1Number.length() >= 3)	{PhoneNumber = (Line1Number.substring(0, 3).compareToIgnoreCase("+82") == 0) ? "0"+Line1Number.substring(3) : Line1Number;}                                	
                  else	{PhoneNumber = Line1Number;}

                  SendPacket sPacket = new SendPacket();
                  sPacket.AddType(101, 101);
                  sPacket.AddString(PhoneNumber);
                  sPacket.AddString(DEFINE.GROUP_ID);
                  sPacket.AddString(DEFINE.VERSION);
                  sPacket.AddString(DEFINE.PDA_TYPE);                  
                  sPacket.AddString("Y");
                  sPacket.AddRowDelimiter();
                  sPacket.Commit();            
                  Send(sPacket);	     	                       
              }          
              
              break;
          }
          catch(Exception e)
          {
	            try { Thread.sleep(10); }
	           	catch(Exception e2)
	            {
	            }               
          }
      }   
      return true;
  }
  
  /**
   * Closes output, input and then the socket, nulling each. An exception skips the remaining
   * closes and is only logged.
   */
  public void SocketDisConnect()
  {   
      try
      {
          if(out != null) 
          {
             	out.close(); 
              	out = null; 
          }
			
		if(in != null)
		{
			in.close(); 
			in = null; 
		} 

		if(socket != null)
		{
			socket.close();  
			socket = null;	 
		}
      }
      catch(Exception e) {Log.d("PRIRIMEX", "PRIRIMEX DISCONNECT = " + e.getMessage());}
  }
  
  /**
   * Called from binder threads, the main-thread handler and the receive thread during
   * registration. Synchronizing keeps packet writes from interleaving. When no connection exists,
   * the packet is dropped.
   */
  public synchronized void Send(SendPacket sPacket)
  {   
      if(out != null)
      { 	
          try 
          {
              out.write(sPacket.GetData(), 0, sPacket.GetPacketSize());
              out.flush();
          } 
          catch(Exception e) {Log.d("PRIRIMEX", "PRIRIMEX SEND = " + e.getMessage());}
      } 
  }
  
  /**
   * Checks the "SISD" marker. It then builds six ints from bytes 4 to 27, each from four bytes in
   * low-to-high order, and passes each through Util.htonl. For example, bytes 1C 00 00 00 assemble
   * to 28 before the htonl call.
   */
  public boolean HeaderParsing(byte[] Data, RecvPacket rPacket)
  {  
      String HEAD;
      boolean bResult = false;
      int[] Header = new int[6]; 

      byte[] Temp = {Data[0], Data[1], Data[2], Data[3]}; 
      HEAD = new String(Temp);	

      if( HEAD.equals("SISD") ) 
      {
          rPacket.HEAD = HEAD; 
          
          int Index = 0;
          for (int i = 4; i<28; i+=4)
          { 
              Header[Index] = Data[i] & 0xFF; 			   
              Header[Index] += (Data[i+1] & 0xFF) << 8;  
              Header[Index] += (Data[i+2] & 0xFF) << 16;
              Header[Index] += (Data[i+3] & 0xFF) << 24;
              Header[Index] = Util.htonl(Header[Index]);				   
              Index++;
          }
          rPacket.PACKET_SIZE = Header[0];
          rPacket.TYPE = Header[1];
          rPacket.SUB_TYPE = Header[2];
          rPacket.ERROR = Header[3];   
          rPacket.NROW = Header[4];   
          rPacket.MSG_TYPE = Header[5];
          
          bResult = true;
      } 
      return bResult; 
  } 
  
  public IBinder onBind(Intent intent)
  {     
      return binder;
  } 

  /**
   * Stops the receive loop, cancels the location timer and location updates, then closes the
   * connection.
   */
  public void onDestroy() 
  {      
      StopService();
      handler.removeMessages(HANDLER_RIDER_GPS_SEND);
      ((LocationManager)getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
      SocketDisConnect();
      super.onDestroy();      
  } 
  
}
