/*
 * An activity where the user picks a reservation date and up to six loading regions, with each
 * region button labelled by a cargo count from the socket service. Binding to SocketService sends
 * a count request for the current date, and so does every date pick. The reply comes back as a
 * broadcast on INTENT_FILTER, and SocketRecv hands it to the parser that relabels the buttons. The
 * region choice lives in ArrSido, which is the same array object as DATA.ArrReservationSido, with
 * its count in DATA.nReservationSidoCount. finish returns the chosen date to the caller.
 */
package pririmex.itskytruck;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

public class ReservationOrderLocation extends InitActivity {
	
	private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_RESERVATIONORDERLOCATION";
	/**
	 * The order matches ArrBtnSido, which onCreate fills from Seoul (0) to Jeju (9). The button
	 * tags are compared against these names, and so are the region names in the server's rows.
	 */
	private final String[] ArrAreaName = {"서울", "경기", "인천", "충청도", "경상도", "부산", "강원", "광주", "전라도", "제주"};
	
	/**
	 * Sends request 101/176 with "Y" and the date string built from the same Util helpers that
	 * finish uses. It is called from onServiceConnected and from the date listener. Any exception
	 * is swallowed, including a null service before binding completes.
	 */
	public void PST_ORDER_SIDO_CNT_SEND() {
		
		String sDate = "" + Util.getYear(FromYear) + Util.getMonth(FromMonth) + Util.getDay(FromDay);
		
		try {
			SendPacket sPacket = new SendPacket();
			sPacket.AddType(101, 176);
			sPacket.AddString("Y");
			sPacket.AddString(sDate);
			sPacket.AddRowDelimiter();
			sPacket.Commit();
				
			service.DataSend(sPacket, INTENT_FILTER);
		} catch (Exception e) { }
	}
	
	/**
	 * Each reply row is "name DELIMITER count". All labels are first reset to "(0)" so regions
	 * missing from the reply show zero. A row whose name equals a button's area name sets that
	 * label directly. North and south halves of the three provinces are summed instead. For
	 * example, 충남 3 and 충북 2 give nChungcheongCount 5 and add 5 to the nationwide total.
	 */
	private void PST_ORDER_SIDO_CNT_RECV(RecvPacket rPacket) {
		
		int i;
		for (i = 0; i < 10; i++) {
			ArrBtnSido[i].setText(ArrAreaName[i] + "(0)");
		}
		
		String[] sData, arrData;
		int nCountAll = 0;
		
		int nJeollaCount = 0;	//전라도
		int nGyeongsangCount = 0;	//경상도
		int nChungcheongCount = 0;	//충청도
		
		if (rPacket.COMMAND.length() > 0) {
			arrData = rPacket.COMMAND.split(DEFINE.ROW_DELIMITER);
			
			for (i = 0; i < arrData.length; i++) {
				
				sData = arrData[i].split(DEFINE.DELIMITER);		//시도명, 화물개수
				
				for (int nBtnArrSido = 0; nBtnArrSido < 10; nBtnArrSido++) {
					// The half-province checks sit inside the button loop, but each one breaks. So
					// a 충남 row is matched on the first pass, once 서울 has failed to match. A name
					// that matches nothing adds nothing to any total.
					if (ArrAreaName[nBtnArrSido].compareTo(sData[0]) == 0) {
						nCountAll += Integer.parseInt(sData[1]);
						
						ArrBtnSido[nBtnArrSido].setText(ArrAreaName[nBtnArrSido] + "(" + sData[1] + ")");
						break;
					}
					
					//충청도
					if ("충남".compareTo(sData[0]) == 0 || "충북".compareTo(sData[0]) == 0) {
						nCountAll += Integer.parseInt(sData[1]);
						nChungcheongCount += Integer.parseInt(sData[1]);
						break;
					}
					
					//경상도
					if ("경남".compareTo(sData[0]) == 0 || "경북".compareTo(sData[0]) == 0) {
						nCountAll += Integer.parseInt(sData[1]);
						nGyeongsangCount += Integer.parseInt(sData[1]);
						break;
					}
					
					//전라도
					if ("전남".compareTo(sData[0]) == 0 || "전북".compareTo(sData[0]) == 0) {
						nCountAll += Integer.parseInt(sData[1]);
						nJeollaCount += Integer.parseInt(sData[1]);
						break;
					}
				}
			}
		}
		
		Button btnAllArea = (Button)findViewById(R.id.btnAllArea);
		if (nCountAll > 0)
			btnAllArea.setText("전국(" + Integer.toString(nCountAll) + ")");
		else
			btnAllArea.setText("전국(0)");
		
		// Only buttons tagged 충청도, 경상도 or 전라도 are changed here. Their label becomes the summed
		// count, overwriting any direct label the row loop gave them. The label depends only on
		// the tag, so the inner loop over ArrSido gives the same result on every pass.
		for (i = 0; i < 10; i++) {
			for (String data : ArrSido) {
				//충청도
				if ("충청도".compareTo(ArrBtnSido[i].getTag().toString()) == 0) {
					if (nChungcheongCount > 0)
						ArrBtnSido[i].setText("충청도(" + Integer.toString(nChungcheongCount) + ")");
					else
						ArrBtnSido[i].setText("충청도(0)");
					break;
				}
				
				//경상도
				if ("경상도".compareTo(ArrBtnSido[i].getTag().toString()) == 0) {
					if (nGyeongsangCount > 0)
						ArrBtnSido[i].setText("경상도(" + Integer.toString(nGyeongsangCount) + ")");
					else
						ArrBtnSido[i].setText("경상도(0)");
					break;
				}
				
				//전라도
				if ("전라도".compareTo(ArrBtnSido[i].getTag().toString()) == 0) {
					if (nJeollaCount > 0)
						ArrBtnSido[i].setText("전라도(" + Integer.toString(nJeollaCount) + ")");
					else
						ArrBtnSido[i].setText("전라도(0)");
					break;
				}
			}
		}
	}
	
	/**
	 * FromMonth is zero-based, as DatePickerDialog expects. onCreate subtracts one when it parses
	 * the DATE extra.
	 */
	private int FromYear;
	private int FromMonth;
	private int FromDay;
	/**
	 * Holds the selected region names. An empty string marks a free slot, and "(상차지)전체" in slot 0
	 * means all regions. The click logic uses up to six slots and expects every entry to be
	 * non-null.
	 */
	private String[] ArrSido = null;
	private Button[] ArrBtnSido = new Button[10];
	
    private SocketRecv receiver;
    private ISocketAidl service;
    /**
     * Set and cleared by the connection callbacks. onCreate checks it so the service is bound only
     * once.
     */
    private boolean bound;
    
	/**
	 * Stores the picked date, shows it on btnReservationDate, then asks for counts for that date.
	 */
	private DatePickerDialog.OnDateSetListener mDateFromListener = new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	
	    	FromYear = year;
	    	FromMonth = monthOfYear;
	    	FromDay = dayOfMonth;
	    	Button btnReservationDate = (Button)findViewById(R.id.btnReservationDate);
	    	btnReservationDate.setText("" + Util.getYear(FromYear) + "-" + Util.getMonth(FromMonth) + "-" + Util.getDay(FromDay));
	    	
	    	PST_ORDER_SIDO_CNT_SEND();
	    }
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reservationorderlocation);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// This assigns a reference, so every selection change below writes straight into the
		// shared DATA array that other screens read.
		ArrSido = DATA.ArrReservationSido;
		
		Button btn = (Button)findViewById(R.id.btnDate);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog(ReservationOrderLocation.this, mDateFromListener, FromYear, FromMonth, FromDay).show();
			}
		});
		
		Button btn1 = (Button)findViewById(R.id.btnReservationDate);
		String sReservation = getIntent().getStringExtra("DATE");
		// Characters 0–4, 4–6 and 6–8 are read as year, month and day. For example, "20130315"
		// gives month index 2. A string shorter than eight characters leaves the date fields
		// untouched.
		if (sReservation != null && sReservation.length() >= 8) {
			FromYear = Util.ParseInt(sReservation.substring(0, 4), 2013); 
			FromMonth = Util.ParseInt(sReservation.substring(4, 6), 0) - 1;
			FromDay = Util.ParseInt(sReservation.substring(6, 8), 1); 
			btn1.setText("" + Util.getYear(FromYear) + "-" + Util.getMonth(FromMonth) + "-" + Util.getDay(FromDay));
		}
		
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog(ReservationOrderLocation.this, mDateFromListener, FromYear, FromMonth, FromDay).show();
			}
		});
		
		// Capital-area shortcut. It fills slots 0–2, clears slots 3–5 and sets the count to 3, so
		// ArrSido needs at least six slots.
		Button btn2 = (Button)findViewById(R.id.btnCapital);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrSido[0] = "서울";
				ArrSido[1] = "경기";
				ArrSido[2] = "인천";
				ArrSido[3] = "";
				ArrSido[4] = "";
				ArrSido[5] = "";
				DATA.nReservationSidoCount = 3;
				setBtnImage();
			}
		});
		
		Button btn3 = (Button)findViewById(R.id.btnCarType);
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ReservationOrderLocation.this, CarType.class);
				startActivity(intent);
			}
		});
		
		Button btn4 = (Button)findViewById(R.id.btnCarWeight);
		btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ReservationOrderLocation.this, CarWeight.class);
				startActivity(intent);
			}
		});
		
		{
			// Sentinel meaning no particular region. It is shared by the "all" button and the
			// region toggles.
			final String sAllSido = "(상차지)전체";
			Button btnAllArea = (Button)findViewById(R.id.btnAllArea);
			// The "all" button is lit when nothing is selected.
			if (DATA.nReservationSidoCount <= 0)
				btnAllArea.setBackgroundResource(R.drawable.btn_location_selector_on);
			btnAllArea.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Acts only when something is selected. It clears every slot, puts the
					// sentinel back in slot 0 and repaints.
					if (DATA.nReservationSidoCount > 0) {
						Button btnAllArea = (Button)findViewById(R.id.btnAllArea);
						btnAllArea.setBackgroundResource(R.drawable.btn_location_selector_on);

						for (int i = 0; i < ArrSido.length; i++) {
							ArrSido[i] = "";
						}
						DATA.nReservationSidoCount = 0;
						ArrSido[0] = sAllSido;
						setBtnImage();
					}
				}
			});
			
			ArrBtnSido[0] = (Button)findViewById(R.id.btnSeoul);
			ArrBtnSido[1] = (Button)findViewById(R.id.btnGyeonggi);
			ArrBtnSido[2] = (Button)findViewById(R.id.btnIncheon);
			ArrBtnSido[3] = (Button)findViewById(R.id.btnChoongCheongDo);
			ArrBtnSido[4] = (Button)findViewById(R.id.btnGyeongSangDo);
			ArrBtnSido[5] = (Button)findViewById(R.id.btnBusan);
			ArrBtnSido[6] = (Button)findViewById(R.id.btnGangwon);
			ArrBtnSido[7] = (Button)findViewById(R.id.btnGwangju);
			ArrBtnSido[8] = (Button)findViewById(R.id.btnJeolRaDo);
			ArrBtnSido[9] = (Button)findViewById(R.id.btnJeju);
			
			int i;
			for (i = 0; i < 10; i++) {
				ArrBtnSido[i].setText(ArrAreaName[i] + "(0)");
			}
			
			// Lights each button whose tag appears anywhere in ArrSido, restoring the selection
			// stored in DATA.
			for (i = 0; i < 10; i++) {
				for (String data : ArrSido) {
					if (data.compareTo(ArrBtnSido[i].getTag().toString()) == 0) {
						ArrBtnSido[i].setBackgroundResource(R.drawable.btn_location_selector_on);
						break;
					}
				}
				
				ArrBtnSido[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// Toggles one region. Example: with the sentinel in slot 0 and a count of
						// 0, tapping Seoul replaces the sentinel, giving count 1. Tapping it again
						// clears slot 0, and because the count drops to 0 the sentinel is
						// restored.
						boolean bSelect = false;
						int nIndex = 0;
						int nSidoCount = DATA.nReservationSidoCount;
						String sArea = ((Button)v).getTag().toString();
						String sAllSido = "(상차지)전체";
						
						//선택한 버튼이미지 번호
						int nImageIndex = 0;
						for (String data : ArrAreaName) {
							if (data.compareToIgnoreCase(sArea) == 0) break;
							nImageIndex++;
						}
						
						// After this loop, nIndex is the slot that holds the tapped area. It is
						// used only when bSelect is true.
						for (String data : ArrSido) {
							if (data.compareTo(sArea) == 0) {
								bSelect = true;
								break;
							}
							nIndex++;
						}
						
						if (bSelect) {
							((Button)v).setBackgroundResource(R.drawable.btn_location_selector);
							
							ArrSido[nIndex] = "";
							if (--nSidoCount <= 0) {
								ArrSido[0] = sAllSido;
							}
						} else {
							// Six regions at most. A seventh tap is ignored and the count stays
							// the same.
							if (nSidoCount < 6) {
								((Button)v).setBackgroundResource(R.drawable.btn_location_selector_on);
								if (ArrSido[0].compareTo(sAllSido) != 0) {
									// Fills the first empty slot. This relies on the count being
									// under six, so a free slot exists.
									for (int i = 0; i < 6; i++) {
										if (ArrSido[i].length() <= 0) {
											ArrSido[i] = sArea;
											nSidoCount++;
											break;
										}
									}
								} else {
									ArrSido[0] = sArea;
									nSidoCount++;
								}
							}
						}
						// Written back to the shared count so that setBtnImage and other screens
						// see the change.
						DATA.nReservationSidoCount = nSidoCount;
						
						Button btnAllArea = (Button)findViewById(R.id.btnAllArea);
						if (nSidoCount > 0)
							btnAllArea.setBackgroundResource(R.drawable.btn_location_selector);
						else
							btnAllArea.setBackgroundResource(R.drawable.btn_location_selector_on);
					}
				});
			}
		}
		
		Button view = (Button)findViewById(R.id.btnApply);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
        // The receiver is registered before binding, so it is already listening when
        // onServiceConnected sends the first request.
        receiver = new SocketRecv();
        Util.RegisterReceiver(this, receiver, INTENT_FILTER);
        if (!bound) {
            bindService(new Intent(ReservationOrderLocation.this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
        }
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 서비스 종료
        bound = false;
        unbindService(connection);
        
        if (receiver != null) {
        	unregisterReceiver(receiver);
        }
    }
    
    @Override
    public void finish() {
    	// Every path that calls finish, including the Apply button, puts the date in the launching
    	// intent as "DATE" with RESULT_OK. The date is built the same way as the request date.
    	String sDate = "" + Util.getYear(FromYear) + Util.getMonth(FromMonth) + Util.getDay(FromDay);

    	Intent intent = getIntent();
		intent.putExtra("DATE", sDate);
		setResult(RESULT_OK, intent);
    	super.finish();
    }
    
    // 버튼색상
  	public void setBtnImage() {
 		// Repaints every button from ArrSido and the shared count. It is used after bulk changes
 		// such as the capital shortcut or selecting all.
 		for (int i = 0; i < 10; i++) {
			ArrBtnSido[i].setBackgroundResource(R.drawable.btn_location_selector);
  		}
  		for (int i = 0; i < 10; i++) {
  			for (String data : ArrSido) {
  				if (data.compareTo(ArrBtnSido[i].getTag().toString()) == 0) {
  					ArrBtnSido[i].setBackgroundResource(R.drawable.btn_location_selector_on);
  					break;
  				}
  			}
  		}
  		Button btnAllArea = (Button)findViewById(R.id.btnAllArea);
  		if (DATA.nReservationSidoCount > 0)
  			btnAllArea.setBackgroundResource(R.drawable.btn_location_selector);
  		else
  			btnAllArea.setBackgroundResource(R.drawable.btn_location_selector_on);
  	}
    
    /**
     * Connecting stores the interface, marks it bound and sends the first count request.
     * Disconnecting clears both.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
        	ReservationOrderLocation.this.service = ISocketAidl.Stub.asInterface(service);
        	bound = true;
        	PST_ORDER_SIDO_CNT_SEND();
        }

        public void onServiceDisconnected(ComponentName className) {
        	service = null;
        	bound = false;
        }
    };
    
    /**
     * Handles only sub-type 176; any other sub-type on this action is ignored.
     */
    public class SocketRecv extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(INTENT_FILTER)) {
            	RecvPacket rPacket = intent.getExtras().getParcelable("DATA");
            	switch (rPacket.SUB_TYPE) {
            	case 176:
            		PST_ORDER_SIDO_CNT_RECV(rPacket);
            		return;
            	}
            }
        }
    }
}
