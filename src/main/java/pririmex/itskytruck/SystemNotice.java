/*
 * Shows a web notice page in a WebView. One page loads when the "NOTICE" extra equals "SYSTEM" and
 * another loads otherwise. The OK button returns result code 0 with the launching intent and
 * closes.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class SystemNotice extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemnotice);
		
		
		WebView webview = (WebView)findViewById(R.id.webView);
		// The NOTICE extra must be present, because a null value would throw at compareTo.
		if(this.getIntent().getStringExtra("NOTICE").compareTo("SYSTEM") == 0)
			webview.loadUrl("http://support.example/pda_system.html");
		else webview.loadUrl("http://support.example/pda_popup.html");		
		
		Button btnClose = (Button)findViewById(R.id.btnOk);
		btnClose.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent intentReturn = getIntent();
				setResult(0, intentReturn);
				finish();
			}
		});
	
	}
	
}
