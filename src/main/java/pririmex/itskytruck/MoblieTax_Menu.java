/*
 * Shows the tax menu and opens the other screens from it: a new invoice form, the publish list,
 * the vehicle details and the customer list. It sets RESULT_OK on its own start intent right away,
 * so the screen that opened it gets that result however the menu closes. Each button only starts
 * an activity with its extras and does not read what comes back.
 */
package pririmex.itskytruck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class MoblieTax_Menu extends Activity {

    public MoblieTax_Menu() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moblietax_menu);
        Intent intent = getIntent();
        // Set at creation, so even the close button or back returns RESULT_OK.
        setResult(RESULT_OK, intent);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Button btnTaxManagement = (Button) findViewById(R.id.btnTaxManagement);

        btnTaxManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoblieTax_Menu.this, MobileTax_Main.class);
                // An empty sSTATUS opens MobileTax_Main as a blank new entry with save and issue
                // enabled.
                intent.putExtra("sSTATUS", "");
                startActivity(intent);
            }
        });

        final Button bntTaxPublishList = (Button) findViewById(R.id.bntTaxPublishList);
        bntTaxPublishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoblieTax_Menu.this, MoblieTax_PublishList.class);
                startActivity(intent);
            }
        });

        Button view = (Button) findViewById(R.id.btnCarinfo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoblieTax_Menu.this, MobileTax_CarDetail.class);
                // JobGbn 1 is passed to the vehicle detail screen, started for result under
                // DLG_CAR_DETAIL.
                intent.putExtra("JobGbn", 1);
                startActivityForResult(intent, DEFINE.DLG_CAR_DETAIL);
            }
        });

        view = (Button) findViewById(R.id.btnMobileTaxCompList);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoblieTax_Menu.this, MobileTax_Comp_List.class);
                // ViewGbn 1 here, while the invoice form opens the same list with 2 to pick a
                // customer.
                intent.putExtra("ViewGbn", 1);
                startActivityForResult(intent, DEFINE.DLG_TAX_COMP_LIST);
            }
        });

        final Button bntTaxClose = (Button) findViewById(R.id.bntTaxClose);
        bntTaxClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
