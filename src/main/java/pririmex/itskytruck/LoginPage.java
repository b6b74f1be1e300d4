/*
 * Offers two buttons: one runs Agreement for a result and closes with that same result code, the
 * other simply closes the screen.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown for a phone the server does not know. Registration runs through Agreement, whose result
 * is handed on to Main.
 */
public class LoginPage extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpage);

		Button bntLoginPage = (Button) findViewById(R.id.bntLoginPage);
		bntLoginPage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(LoginPage.this, Agreement.class);
				// DLG_REGISTRATION tags the request so onActivityResult can recognise this reply.
				startActivityForResult(intent, DEFINE.DLG_REGISTRATION);
			}
		});

		Button bntRegClose = (Button) findViewById(R.id.bntRegClose);
		bntRegClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Closing here, or leaving by Back, gives the starter the default RESULT_CANCELED.
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == DEFINE.DLG_REGISTRATION)
		{
			// Only the result code is passed on; Agreement's data Intent is dropped.
			setResult(resultCode);
			finish();
		}
	}
}
