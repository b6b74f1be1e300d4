/*
 * Shows the agreement text from the Agreement.txt asset and requires four checkboxes to be checked
 * before it opens TruckRegistration for a result. When registration returns RESULT_OK, this screen
 * passes RESULT_OK to its own caller and closes. The hardware Back key is swallowed, so the Close
 * button is the only other way out.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class Agreement extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout의 구성
		this.setContentView(R.layout.agreement);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TextView tvAgreementContent = (TextView) findViewById(R.id.tvAgreementContent);

		try {
			// Reads the whole asset in one call into a buffer sized by available(), then decodes
			// it as ksc5601 and drops carriage returns so CRLF line breaks show as single
			// newlines.
			InputStream iFile = getAssets().open("Agreement.txt");
			int size = iFile.available();
			byte[] buffer = new byte[size];
			iFile.read(buffer);
			iFile.close();

			tvAgreementContent.setText(new String(buffer, 0, buffer.length, "ksc5601").replace("\r", ""));
		} catch (Exception ex) {
			tvAgreementContent.setText("Couldn't read log file.");
		}

		final CheckBox ckAgreement = (CheckBox) findViewById(R.id.ckAgreement);

		Button bntAgreementNext = (Button) findViewById(R.id.bntAgreementNext);
		bntAgreementNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox agreement1 = (CheckBox) findViewById(R.id.ckAgreement1);
				CheckBox agreement2 = (CheckBox) findViewById(R.id.ckAgreement2);
				CheckBox agreement3 = (CheckBox) findViewById(R.id.ckAgreement3);

				// All four boxes must be checked; if any one is unchecked, a toast is shown and
				// nothing is opened.
				if (ckAgreement.isChecked() && agreement1.isChecked()
						&& agreement2.isChecked() && agreement3.isChecked()) {
					Intent intent = new Intent(Agreement.this,
							TruckRegistration.class);

					// The request code must match the case in onActivityResult.
					startActivityForResult(intent, DEFINE.DLG_REGISTRATION);
				} else
					Toast.makeText(Agreement.this, "필수항목을 동의(체크)해주세요.",
							Toast.LENGTH_SHORT).show();
			}
		});

		Button bntAgreementClose = (Button) findViewById(R.id.bntAgreementClose);
		bntAgreementClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 등록화면이 정상 종료된 경우 처리
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 부모창으로 값을 반환한다.
		if (resultCode == RESULT_OK) {
			// Only a RESULT_OK from the registration request closes this screen; any other result
			// leaves the agreement open.
			switch (requestCode) {
			case DEFINE.DLG_REGISTRATION:
				setResult(RESULT_OK, this.getIntent());
				finish();
				break;
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed on both key down and key up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
