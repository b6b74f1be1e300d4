/*
 * Lets the user pick up to four region buttons, keeping the choice in the shared DATA.ArrSido
 * array and DATA.nSidoCount. Buttons whose text is already in DATA.ArrSido are highlighted when
 * the screen opens, and each click toggles that button's text in or out of the array. When the
 * last entry is removed, slot 0 goes back to the "(상차지)전체" label, and the close button returns
 * RESULT_OK; the back key is ignored.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

public class OrderLocation extends Activity
{
    /**
     * Fixed at 16, one slot per region button in the layout; the setup loop depends on this count.
     */
    private Button[] ArrSido = new Button[16];
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(DATA.nViewOrientation == 0)
		{
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.orderlocation);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        
		ArrSido[0] = (Button) findViewById(R.id.btnJeju);
		ArrSido[1] = (Button) findViewById(R.id.btnSeoul);
		ArrSido[2] = (Button) findViewById(R.id.btnBusan);
		ArrSido[3] = (Button) findViewById(R.id.btnDaegu);
		ArrSido[4] = (Button) findViewById(R.id.btnGwangju);
		ArrSido[5] = (Button) findViewById(R.id.btnIncheon);
		ArrSido[6] = (Button) findViewById(R.id.btnDaejun);
		ArrSido[7] = (Button) findViewById(R.id.btnUlsan);
		ArrSido[8] = (Button) findViewById(R.id.btnGyeonggi);
		ArrSido[9] = (Button) findViewById(R.id.btnGangwon);
		ArrSido[10] = (Button) findViewById(R.id.btnGyeongnam);
		ArrSido[11] = (Button) findViewById(R.id.btnGyeongbuk);
		ArrSido[12] = (Button) findViewById(R.id.btnChungnam);
		ArrSido[13] = (Button) findViewById(R.id.btnChungbuk);
		ArrSido[14] = (Button) findViewById(R.id.btnJeolnam);
		ArrSido[15] = (Button) findViewById(R.id.btnJeolbuk);
		
		// Selection is matched by button text, so a highlighted button's label has to equal an
		// entry of DATA.ArrSido exactly.
		for(int i=0;i<16;i++)
		{
			for(String szCompare1 : DATA.ArrSido)
			{
				if(szCompare1.compareTo(ArrSido[i].getText().toString()) == 0)
				{
					ArrSido[i].setBackgroundResource(R.drawable.share_button_on);
					break;
				}
			}
			//시도 선택/해제 (최대 4개)
			ArrSido[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String str = ((Button)v).getText().toString();
					boolean bCompare = false;
					int nIndex = 0;
					// nIndex ends at the slot of the match; when nothing matches, bCompare stays
					// false and nIndex is not used.
					for(String szCompare : DATA.ArrSido)
					{
						if(szCompare.compareTo(str) == 0)
						{
							bCompare = true;
							break;
						}
						nIndex++;
					}
					
					if(bCompare)
					{
						((Button)v).setBackgroundResource(R.drawable.share_button_off);
						// Removing blanks the slot instead of shifting the others, leaving an
						// empty slot that the add loop fills first.
						DATA.ArrSido[nIndex] = "";
						DATA.nSidoCount--;
						// E.g. a count going from 1 to 0 restores the all-regions label in slot 0.
						if(DATA.nSidoCount <= 0)
							DATA.ArrSido[0] = "(상차지)전체";
					}
					else if(DATA.nSidoCount < 4)
					{
						((Button)v).setBackgroundResource(R.drawable.share_button_on);
						// While slot 0 holds the all-regions label, the first pick replaces it;
						// otherwise the first empty slot among 0 to 3 is filled, e.g. ["A", "",
						// "B", ""] puts the new name in slot 1.
						if(DATA.ArrSido[0].compareTo("(상차지)전체") != 0)
						{
							for(int i=0;i<4;i++)
							{
								if(DATA.ArrSido[i].length() <= 0)
								{
									DATA.ArrSido[i] = str;
									DATA.nSidoCount++;
									break;
								}
							}
						}
						else
						{
							DATA.ArrSido[0] = str;
							DATA.nSidoCount++;
						}
					}
					
				}
			});
		}
		
		//선택종료
		Button view = (Button) findViewById(R.id.btnClose);
		view.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The incoming intent is returned unchanged; the selection itself reaches the
				// caller through DATA, not through the intent.
				Intent intent = getIntent();
				OrderLocation.this.setResult(RESULT_OK, intent);
				OrderLocation.this.finish();
			}
		});
    }
    
	//뒤로가기 키는 무시한다.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
