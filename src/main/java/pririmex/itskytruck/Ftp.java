/*
 * Wraps an Apache Commons Net FTPClient with a fixed host and login. Connect must succeed before
 * getData or putData are called, and DisConnect ends the session. Connect opens the link, checks
 * the server's reply code, sets a five-second socket timeout and logs in. Every exception is
 * swallowed, so callers learn of failure only through a false or null result.
 */
package pririmex.itskytruck;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class Ftp 
{
	final FTPClient client = new FTPClient();
	
	final String ConnectPath = "ftp.example";
	final String ID = "FTP_USER";
	final String PASSWORD = "FTP_PASSWORD";
	
	public Ftp()
	{
		// Applies to file names sent over the control channel.
		client.setControlEncoding("euc-kr");   
	}
	
	public boolean Connect()
	{
		boolean result = false;
		
		try
		{
			client.connect(ConnectPath);
		}
		catch (Exception e) 
		{
			// A failed connect returns false at once, without calling DisConnect.
			return result;
		}
		
		int reply = client.getReplyCode();
		// A reply that is not a positive completion ends the attempt through DisConnect, and
		// Connect returns false.
		if (!FTPReply.isPositiveCompletion(reply)) 
		{
			// 연결시도 실패
			DisConnect();
		}
		else
		{
			try
			{
				client.getTcpNoDelay();
				client.setSoTimeout(5 * 1000);
				// The result is whatever login returns. An exception here leaves it false.
				result = client.login(ID, PASSWORD);
			}
			catch (Exception e) 
			{
			}
		}
		
		return result;
	}
	
	public void DisConnect()
	{
		try 
		{
			// logout and disconnect share one try, and any exception from them is discarded.
			client.logout();
			if(client.isConnected()) 
			{
				client.disconnect();
			}
		} 
		catch (Exception e) 
		{
		}
	}
	
	//Serv Path -> Local Path	서버로부터 데이터 파일 다운로드
	public String getData(String path)
	{
		String result = null; 			//file path
		
		try 
		{
			// Keeps the remote name from its last slash onward, e.g. "/reports/a.dat" becomes
			// "/sdcard/a.dat". A path without a slash throws here, and getData returns null.
			String Localpath = "/sdcard" + path.substring(path.lastIndexOf("/")); 
			File get_file = new File(Localpath); 
			OutputStream out = new FileOutputStream(get_file);		
			client.setFileType(FTP.BINARY_FILE_TYPE);
			boolean bResult = client.retrieveFile(path, out);	//Down Load
			out.close();
			// The local path is returned only when the transfer reports success.
			if(bResult) result = Localpath;
		}
		catch (Exception e)
		{
		}
		
		return result;
	}
	
	public boolean putData(byte[] image , String FileName)
	{
		boolean bResult = false;
		
		try 
		{
			InputStream in = new ByteArrayInputStream(image);
			client.setFileType(FTP.BINARY_FILE_TYPE);
			// The file is stored at the server root under the given name, replacing the slash-free
			// name with a root path.
			bResult = client.storeFile("/" + FileName, in);
			in.close();
		}
		catch (Exception e){}
		
		return bResult;
	}
}
