/*
 * Shows a form for entering, saving, issuing and cancelling a tax invoice for one chosen customer,
 * with VAT fixed at one tenth of the supply amount. It talks to the server through a bound
 * SocketService. Each button builds a SendPacket of main type 101 with a sub type (152 save or
 * first issue, 153 issue of an existing invoice, 154 cancel) and sends it with service.DataSend
 * tagged INTENT_FILTER. Replies return as broadcasts on that same action, and SocketRecv routes
 * them by SUB_TYPE to the matching *_RECV method. sComnpCode, sTaxCode, sSTATUS, nSuppAmt, nVatAmt
 * and bInsertFlag are shared between onCreate, the click handlers and those reply handlers.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class MobileTax_Main extends Activity {
    private int RowCount = 6;
    private final String INTENT_FILTER = "PRIRIMEX_ITSKYTRUCK_MOBILETAX_TAX_MAIN";
    /**
     * Customer code sent as the last field of each 152 packet; it comes from the incoming extras
     * or the customer list result, and while it is blank, save and issue stop with a toast.
     */
    private String sComnpCode = "";
    /**
     * Kept equal to nSuppAmt / 10 by onCreate and the text watcher; the parsed sVAT_AMT extra is
     * overwritten.
     */
    int nVatAmt = 0;
    int nSuppAmt = 0;
    /**
     * Empty means no invoice number yet; it picks mode "1" or "2" on save, 152 or 153 on issue,
     * and whether cancel sends anything.
     */
    private String sTaxCode = "";
    /**
     * Empty means a new entry, "000" an existing record that stays editable, and any other
     * non-empty value a record whose inputs, save and issue are disabled.
     */
    private String sSTATUS = "";
    private boolean bInsertFlag = false;
    /**
     * nYear, nMonth and nDay hold the date shown on btnDate; nMonth is zero-based as Calendar and
     * DatePickerDialog use it.
     */
    private int nYear;
    private int nMonth;
    private int nDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobiletax_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Button btnCompList = (Button) findViewById(R.id.btnCompList);
        btnCompList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileTax_Main.this, MobileTax_Comp_List.class);
                intent.putExtra("ViewGbn", 2);
                startActivityForResult(intent, DEFINE.DLG_TAX_COMP_LIST);
            }
        });

        Calendar cal = Calendar.getInstance();
        nYear = cal.get(Calendar.YEAR);
        nMonth = cal.get(Calendar.MONTH);
        nDay = cal.get(Calendar.DAY_OF_MONTH);

        Button btnDate = (Button) findViewById(R.id.btnDate);
        // Month is shifted by one and single digits get a leading zero, so month index 2 and day 5
        // render as "-03-05".
        btnDate.setText("" + nYear + "-" + ((String.valueOf(nMonth + 1).length() == 1) ? "0" + (nMonth + 1) : (nMonth + 1)) + "-"
                + ((String.valueOf(nDay).length() == 1) ? "0" + nDay : nDay));
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MobileTax_Main.this, mDateListener, nYear, nMonth, nDay).show();
            }
        });

        Intent in = getIntent();
        // The extra must be present because trim() is called on it; the menu passes an empty
        // string for a new entry.
        sSTATUS = in.getStringExtra("sSTATUS").trim();

        EditText edtSuppAmt = (EditText) findViewById(R.id.edtSuppAmt);

        if (sSTATUS.length() > 0) {
            sTaxCode = in.getStringExtra("sTAX_NO").trim();

            try {
                // A non-numeric amount sets both amounts to 0, so save and issue then refuse until
                // the user types a value.
                nSuppAmt = Integer.parseInt(in.getStringExtra("sSUPP_AMT").trim());
                nVatAmt = Integer.parseInt(in.getStringExtra("sVAT_AMT").trim());
            } catch (Exception e) {
                nSuppAmt = 0;
                nVatAmt = 0;
            }
            // This setText runs before textWatcherInput is attached at the end of this block, so
            // the VAT and total are filled by hand just below.
            edtSuppAmt.setText(in.getStringExtra("sSUPP_AMT").trim());

            TextView tvCompName = (TextView) findViewById(R.id.tvCompName);
            TextView tvCompBussRegNo = (TextView) findViewById(R.id.tvCompBussRegNo);
            TextView tvCompAddr = (TextView) findViewById(R.id.tvCompAddr);
            TextView tvCompBussType = (TextView) findViewById(R.id.tvCompBussType);
            TextView tvCompBussItem = (TextView) findViewById(R.id.tvCompBussItem);
            TextView tvCompEmail = (TextView) findViewById(R.id.tvCompEmail);
            TextView tvVatAmt = (TextView) findViewById(R.id.tvVatAmt);
            TextView tvSum = (TextView) findViewById(R.id.tvSum);

            // Integer division drops the remainder: a supply amount of 12345 gives VAT 1234 and a
            // total of 13579.
            nVatAmt = nSuppAmt / 10;
            int nSum = nSuppAmt + nVatAmt;
            tvVatAmt.setText("" + nVatAmt + "원");
            tvSum.setText("" + nSum + "원");

            tvCompName.setText(in.getStringExtra("sCOMP_OWNER").trim());
            tvCompBussRegNo.setText(in.getStringExtra("sCOMP_REG_NO").trim());
            tvCompAddr.setText(in.getStringExtra("sCOMP_ADDR").trim());
            tvCompBussType.setText(in.getStringExtra("sCOMP_BUSS_TYPE").trim());
            tvCompBussItem.setText(in.getStringExtra("sCOMP_BUSS_ITEM").trim());
            tvCompEmail.setText(in.getStringExtra("sCOMP_EMAIL").trim());

            // A record with no invoice number keeps today's date; otherwise the stored sTAX_DATE
            // string is shown unchanged.
            if (sTaxCode.length() == 0)
                btnDate.setText("" + nYear + "-" + ((String.valueOf(nMonth + 1).length() == 1) ? "0" + (nMonth + 1) : (nMonth + 1)) + "-"
                        + ((String.valueOf(nDay).length() == 1) ? "0" + nDay : nDay));
            else btnDate.setText(in.getStringExtra("sTAX_DATE").trim());

            sComnpCode = in.getStringExtra("sCOMP_CODE").trim();
            btnCompList.setText(in.getStringExtra("sCOMP_NAME").trim());

            // Locked records keep their customer, amount and date fixed; only status "000" stays
            // editable.
            if (sSTATUS.compareTo("000") != 0 && sSTATUS.length() > 0) {
                btnCompList.setEnabled(false);
                edtSuppAmt.setEnabled(false);
                btnDate.setEnabled(false);
            }

            // sPRT_GBN "1" checks rbt1, any other value checks rbt2.
            if (in.getStringExtra("sPRT_GBN").trim().compareTo("1") == 0) {
                RadioButton rbt1 = (RadioButton) findViewById(R.id.rbt1);
                rbt1.setChecked(true);
            } else {
                RadioButton rbt2 = (RadioButton) findViewById(R.id.rbt2);
                rbt2.setChecked(true);
            }
        }
        // Attached only now so that loading an existing amount does not run the watcher.
        edtSuppAmt.addTextChangedListener(textWatcherInput);

        Button btnSave = (Button) findViewById(R.id.btnSave);
        if (sSTATUS.compareTo("000") != 0 && sSTATUS.length() > 0) btnSave.setEnabled(false);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run before bInsertFlag is set, so a rejected tap leaves the flag
                // clear.
                if (sComnpCode.trim().length() == 0) {
                    Toast.makeText(MobileTax_Main.this, "선택된 거래처가 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (nSuppAmt == 0) {
                    Toast.makeText(MobileTax_Main.this, "공급가액을 입력 해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // bInsertFlag blocks repeated sends until a 152 or 153 reply, or a failed send,
                    // clears it.
                    if (!bInsertFlag) {
                        bInsertFlag = true;
                        Button btnDate = (Button) findViewById(R.id.btnDate);

                        SendPacket sPacket = new SendPacket();
                        // Sub type 152 with the field order mode, invoice number, date, three
                        // fixed fields, supply amount, VAT and customer code; the issue button
                        // reuses this layout with mode "4".
                        sPacket.AddType(101, 152);

                        // Mode "1" for a new record with no invoice number, "2" for an update of
                        // one that has a number.
                        if (sTaxCode.length() == 0) sPacket.AddString("1");
                        else sPacket.AddString("2");

                        sPacket.AddString(sTaxCode);
                        // Dashes are stripped, so "2000-03-05"-style text is sent as eight digits.
                        sPacket.AddString(btnDate.getText().toString().replace("-", ""));
                        sPacket.AddString("1");
                        sPacket.AddString("S");
                        sPacket.AddString("운송료");
                        sPacket.AddString("" + nSuppAmt);
                        sPacket.AddString("" + nVatAmt);
                        sPacket.AddString(sComnpCode);
                        sPacket.AddRowDelimiter();
                        sPacket.Commit();

                        // Before onServiceConnected runs, service is null and this throws; the
                        // catch below then clears bInsertFlag so a later tap can retry.
                        service.DataSend(sPacket, INTENT_FILTER);
                    }
                } catch (Exception e) {
                    bInsertFlag = false;
                }
            }
        });

        Button btnPublication = (Button) findViewById(R.id.btnPublication);
        if (sSTATUS.trim().compareTo("000") != 0 && sSTATUS.length() > 0) {
            btnPublication.setEnabled(false);
        }
        btnPublication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sComnpCode.trim().length() == 0) {
                    Toast.makeText(MobileTax_Main.this, "선택된 거래처가 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (nSuppAmt == 0) {
                    Toast.makeText(MobileTax_Main.this, "공급가액을 입력 해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no invoice number yet, issuing sends the save layout with mode "4" under
                // the same bInsertFlag guard, and its reply goes to
                // PST_INSERT_MOBILE_TAX_MAST_RECV.
                if (sTaxCode.length() == 0) {
                    if (!bInsertFlag) {
                        bInsertFlag = true;
                        try {
                            Button btnDate = (Button) findViewById(R.id.btnDate);

                            SendPacket sPacket = new SendPacket();

                            sPacket.AddType(101, 152);
                            sPacket.AddString("4");
                            sPacket.AddString(sTaxCode);
                            sPacket.AddString(btnDate.getText().toString().replace("-", ""));
                            sPacket.AddString("1");
                            sPacket.AddString("S");
                            sPacket.AddString("운송료");
                            sPacket.AddString("" + nSuppAmt);
                            sPacket.AddString("" + nVatAmt);
                            sPacket.AddString(sComnpCode);
                            sPacket.AddRowDelimiter();
                            sPacket.Commit();

                            service.DataSend(sPacket, INTENT_FILTER);
                        } catch (Exception e) {
                            bInsertFlag = false;
                        }
                    }
                } else {
                    try {
                        SendPacket sPacket = new SendPacket();

                        // With an invoice number, issuing sends only mode "1" and the number under
                        // sub type 153; this path does not set bInsertFlag, though its reply
                        // handler clears it.
                        sPacket.AddType(101, 153);
                        sPacket.AddString("1");
                        sPacket.AddString(sTaxCode);
                        sPacket.AddRowDelimiter();
                        sPacket.Commit();

                        service.DataSend(sPacket, INTENT_FILTER);
                    } catch (Exception e) {
                    }
                }
            }
        });

        Button btnDisuse = (Button) findViewById(R.id.btnDisuse);
        // A new entry has nothing to cancel, so the button starts disabled.
        if (sSTATUS.length() == 0) btnDisuse.setEnabled(false);
        btnDisuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (sTaxCode.trim().length() == 0) {
                        Toast.makeText(MobileTax_Main.this, "발행된 세금계산서가 없습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        SendPacket sPacket = new SendPacket();

                        sPacket.AddType(101, 154);

                        // Status "000" sends cancel mode "1", any other status mode "2".
                        if (sSTATUS.compareTo("000") == 0) sPacket.AddString("1");
                        else sPacket.AddString("2");

                        sPacket.AddString(sTaxCode);
                        sPacket.AddRowDelimiter();
                        sPacket.Commit();

                        service.DataSend(sPacket, INTENT_FILTER);
                    }
                } catch (Exception e) {
                }
            }
        });

        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // bound is false on a fresh instance, so the bind always starts here; the car info request
        // waits for the connection callback.
        if (!bound) {
            bindService(new Intent(this, SocketService.class), connection, Context.BIND_AUTO_CREATE);
        }

        // Registered on INTENT_FILTER so that replies to packets sent with that tag reach
        // SocketRecv.
        this.receiver = new SocketRecv();
        Util.RegisterReceiver(this, receiver, INTENT_FILTER);
    }

    /**
     * Stores the picked date back into the fields so that reopening the picker starts from it,
     * then redraws btnDate in the same padded format.
     */
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            nYear = year;
            nMonth = monthOfYear;
            nDay = dayOfMonth;

            Button btnDate = (Button) findViewById(R.id.btnDate);
            btnDate.setText("" + nYear + "-" + ((String.valueOf(nMonth + 1).length() == 1) ? "0" + (nMonth + 1) : (nMonth + 1)) + "-"
                    + ((String.valueOf(nDay).length() == 1) ? "0" + nDay : nDay));
        }
    };

    public TextWatcher textWatcherInput = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 금액계산 처리

            EditText edtSuppAmt = (EditText) findViewById(R.id.edtSuppAmt);

            // An empty field skips the update, so nSuppAmt and the labels keep their last values.
            if (edtSuppAmt.getText().toString().trim().length() > 0) {

                TextView tvVatAmt = (TextView) findViewById(R.id.tvVatAmt);
                TextView tvSum = (TextView) findViewById(R.id.tvSum);

                nSuppAmt = Util.ParseInt(edtSuppAmt.getText().toString(), 0);
                // Same one-tenth rule as onCreate, so the sent VAT always matches the shown
                // figure.
                nVatAmt = nSuppAmt / 10;
                int nSum = nSuppAmt + nVatAmt;

                tvVatAmt.setText("" + nVatAmt + "원");
                tvSum.setText("" + nSum + "원");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Asks for the vehicle's own business details with sub type 147; it is called from
     * onServiceConnected, the first point at which service is non-null.
     */
    public void PST_GET_CAR_INFO_SEND() {
        try {
            SendPacket sPacket = new SendPacket();

            sPacket.AddType(101, 147);
            sPacket.AddString("1");
            sPacket.AddString("");
            sPacket.Commit();

            service.DataSend(sPacket, INTENT_FILTER);
        } catch (Exception e) {
        }
    }

    public void PST_GET_CAR_INFO_RECV(RecvPacket rPacket) {
        // The reply needs at least nine fields; index 8 holds the address, and indices 5 to 7 are
        // not shown.
        String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);
        TextView tvCarName = (TextView) findViewById(R.id.tvCarName);
        TextView tvCarBussRegNo = (TextView) findViewById(R.id.tvCarBussRegNo);
        TextView tvCarAddr = (TextView) findViewById(R.id.tvCarAddr);
        TextView tvCarBussType = (TextView) findViewById(R.id.tvCarBussType);
        TextView tvCarBussItem = (TextView) findViewById(R.id.tvCarBussItem);

        tvCarName.setText(sData[1]);
        tvCarBussRegNo.setText(sData[2]);
        tvCarAddr.setText(sData[8]);
        tvCarBussType.setText(sData[3]);
        tvCarBussItem.setText(sData[4]);
    }

    /**
     * Reply to 152, from both save and first issue: clears bInsertFlag, shows the server text from
     * field 1, and on code "00" returns RESULT_OK and closes.
     */
    public void PST_INSERT_MOBILE_TAX_MAST_RECV(RecvPacket rPacket) {
        bInsertFlag = false;

        String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);

        Toast.makeText(MobileTax_Main.this, sData[1], Toast.LENGTH_SHORT).show();

        if (sData[0].compareTo("00") == 0) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reply to 153: clears bInsertFlag and shows the server text; the form stays open whatever the
     * code.
     */
    public void PST_INSERT_TAXBILL_RECV(RecvPacket rPacket) {
        bInsertFlag = false;

        String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);
        Toast.makeText(MobileTax_Main.this, sData[1], Toast.LENGTH_SHORT).show();
    }

    /**
     * Reply to 154: a code of "00" returns RESULT_OK to the caller and closes the form.
     */
    public void PST_DELETE_MOBILE_TAX_MAST_RECV(RecvPacket rPacket) {
        String sData[] = rPacket.COMMAND.split(DEFINE.DELIMITER);
        Toast.makeText(MobileTax_Main.this, sData[1], Toast.LENGTH_SHORT).show();

        if (sData[0].compareTo("00") == 0) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 서비스 연결
    private boolean bound;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 서비스 종료
        bound = false;
        // Unbinds without checking bound, relying on the bind made in onCreate.
        unbindService(connection);

        // 리시버 해제
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * Once connected it stores the interface and requests car info, so the car fields fill only
     * after binding succeeds.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            service = ISocketAidl.Stub.asInterface(iservice);
            bound = true;

            PST_GET_CAR_INFO_SEND();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            service = null;
            bound = false;
        }
    };

    /**
     * Null until the connection callback and again after a disconnect; each send goes through it.
     */
    private ISocketAidl service;

    // 소켓수신 리시버
    private SocketRecv receiver;

    public class SocketRecv extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(INTENT_FILTER)) {
                RecvPacket rPacket = intent.getExtras().getParcelable("DATA");

                // Sub types other than 147, 152, 153 and 154 are ignored.
                switch (rPacket.SUB_TYPE) {
                    case 147:
                        PST_GET_CAR_INFO_RECV(rPacket);
                        break;
                    case 152:
                        PST_INSERT_MOBILE_TAX_MAST_RECV(rPacket);
                        break;
                    case 153:
                        PST_INSERT_TAXBILL_RECV(rPacket);
                        break;
                    case 154:
                        PST_DELETE_MOBILE_TAX_MAST_RECV(rPacket);
                        break;
                }
            }
        }
    }

    /**
     * Only a RESULT_OK from the customer list (request DLG_TAX_COMP_LIST) updates the form; other results
     * leave it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DEFINE.DLG_TAX_COMP_LIST: {
                    String sCompName = data.getStringExtra("edtTaxCarNo");
                    String sManName = data.getStringExtra("edtTaxDriverName");
                    String sCompRegNo = data.getStringExtra("edtTaxCarBussRegNo");
                    String sCompBussType = data.getStringExtra("edtTaxCarBussType");
                    String sCompBussItem = data.getStringExtra("edtTaxCarBussItem");
                    String sCompTel = data.getStringExtra("edtTaxCarTelNo");
                    String sCompFax = data.getStringExtra("edtTaxFax");
                    String sCompEmail = data.getStringExtra("edtTaxEmail");
                    String sAddr = data.getStringExtra("edtAddr");

                    // This code is what later save and issue packets send, so picking a customer
                    // replaces the previous one even on a locked record.
                    sComnpCode = data.getStringExtra("sComnpCode");

                    Button btnCompList = (Button) findViewById(R.id.btnCompList);
                    btnCompList.setText(sCompName);
                    TextView tvCompName = (TextView) findViewById(R.id.tvCompName);
                    TextView tvCompBussRegNo = (TextView) findViewById(R.id.tvCompBussRegNo);
                    TextView tvCompAddr = (TextView) findViewById(R.id.tvCompAddr);
                    TextView tvCompBussType = (TextView) findViewById(R.id.tvCompBussType);
                    TextView tvCompBussItem = (TextView) findViewById(R.id.tvCompBussItem);
                    TextView tvCompEmail = (TextView) findViewById(R.id.tvCompEmail);

                    tvCompName.setText(sCompName);
                    tvCompBussRegNo.setText(sCompRegNo);
                    tvCompAddr.setText(sAddr);
                    tvCompBussType.setText(sCompBussType);
                    tvCompBussItem.setText(sCompBussItem);
                    tvCompEmail.setText(sCompEmail);
                }
                break;
            }

        }

    }
}
