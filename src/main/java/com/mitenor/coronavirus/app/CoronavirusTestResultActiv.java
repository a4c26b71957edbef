/*
 * Scores the answer string passed from CoronavirusTestMainActivity and shows the score as a
 * percentage on a colour-coded button, with a matching result text. It adds two banner ads the
 * same way as the test screen. setView reads the string from the starting intent, counts its '1'
 * characters, and picks the button background and text from that count.
 */
package com.mitenor.coronavirus.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class CoronavirusTestResultActiv extends AppCompatActivity {

    Button bt_Result;
    TextView txtResult;

    LinearLayout layout = null;
    public AdView adViewOben;
    public AdView adViewUnten;
    public AdRequest adRequest;
    public AdRequest adRequestunten;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coronavirus_test_activity_result);
        setView();

        layout = findViewById(R.id.coronavirus_test_activity_result);

        adRequest = new AdRequest.Builder().build();
        adRequestunten = new AdRequest.Builder().build();

        adViewOben = new AdView(this);
        adViewUnten = new AdView(this);

        adViewOben.setAdSize(AdSize.BANNER);
        adViewUnten.setAdSize(AdSize.BANNER);

        adViewOben.setAdUnitId("YOUR_AD_UNIT_ID_RESULT_TOP");
        adViewUnten.setAdUnitId("YOUR_AD_UNIT_ID_RESULT_BOTTOM");

        layout.addView(adViewOben, 0);
        layout.addView(adViewUnten, 0);

        this.runOnUiThread(new Runnable() {
            public void run() {
                adViewUnten.loadAd(adRequestunten);
            }
        });
        this.runOnUiThread(new Runnable() {
            public void run() {
                adViewOben.loadAd(adRequest);
            }
        });
    }

    private void setView(){

        bt_Result = findViewById(R.id.btn_ResultInfo);
        txtResult = findViewById(R.id.txtResultInfo);

        // Requires the starting intent to carry the "CoronavirusTestResult" string extra, as the
        // test screen's button supplies it.
        Bundle extras = getIntent().getExtras();
        String myString = extras.getString("CoronavirusTestResult");
        int countYes = 0;

        // Counts only '1' characters, so the '-' separators and '0' digits are ignored; for
        // "1-0-1-0-0-0-0" countYes is 2.
        for (int x = 0; x < myString.length(); x++) {
            char c = myString.charAt(x);
            if(c== '1') {
                countYes++;
            }
        }
        // Each "yes" answer adds 14 percent
        int result = (countYes*14);

        // The three checks split 0 to 7 yes answers without overlap: 0 to 3 gives green with
        // Result1, 4 to 5 gives yellow with Result2, and 6 to 7 gives red with Result3.
        if(countYes <= 3) {
            bt_Result.setBackgroundResource(R.drawable.btn_green);
            txtResult.setText(R.string.Result1);
        }

        if(countYes == 4 || countYes == 5) {
            bt_Result.setBackgroundResource(R.drawable.btn_yellow);
            txtResult.setText(R.string.Result2);
        }
        if(countYes == 6 || countYes == 7) {
            bt_Result.setBackgroundResource(R.drawable.btn_red);
            txtResult.setText(R.string.Result3);
        }
        // Shows the percentage on the button itself, for example "28 %".
        bt_Result.setText(String.valueOf(result) + " " + "%");
    }
}
