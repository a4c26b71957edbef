/*
 * Runs a seven-question yes/no symptom questionnaire, shows two banner ads, and passes the answers
 * to the result screen. onCreate inflates the layout, and setView looks up the seven "yes" radio
 * buttons and wires the two buttons. The two banners are then built, inserted at the top of the
 * root layout and loaded. Pressing the test button reads each "yes" button in order and builds a
 * dash-separated answer string. It then starts CoronavirusTestResultActiv with that string under
 * the extra key "CoronavirusTestResult".
 */
package com.mitenor.coronavirus.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class CoronavirusTestMainActivity extends AppCompatActivity {

    private RadioGroup radioGroupq1;
    /**
     * Only the yes button of each question is kept, so a question answered no and one left
     * unanswered both read as unchecked.
     */
    private RadioButton radioButtonYesq1;
    private RadioButton radioButtonYesq2;
    private RadioButton radioButtonYesq3;
    private RadioButton radioButtonYesq4;
    private RadioButton radioButtonYesq5;
    private RadioButton radioButtonYesq6;
    private RadioButton radioButtonYesq7;

    Button bt_Test;
    Button bt_MoreApps;

    public AdView adViewOben;
    public AdView adViewUnten;
    public AdRequest adRequest;
    public AdRequest adRequestunten;
    LinearLayout layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coronavirus_test_activity_main);
        // setView has to run after setContentView, because its findViewById calls only find views
        // in the inflated layout.
        setView();

        layout = findViewById(R.id.coronavirus_test_activity_main);

        adRequest = new AdRequest.Builder().build();
        adRequestunten = new AdRequest.Builder().build();

        adViewOben = new AdView(this);
        adViewUnten = new AdView(this);

        adViewOben.setAdSize(AdSize.BANNER);
        adViewUnten.setAdSize(AdSize.BANNER);

        adViewOben.setAdUnitId("YOUR_AD_UNIT_ID_TEST_TOP");
        adViewUnten.setAdUnitId("YOUR_AD_UNIT_ID_TEST_BOTTOM");

        // Both banners are inserted at index 0, so the second insert pushes adViewOben down:
        // adViewUnten ends up as the first child and adViewOben second, both ahead of the layout's
        // own content.
        layout.addView(adViewOben, 0);
        layout.addView(adViewUnten, 0);

        // onCreate already runs on the UI thread, so each runOnUiThread call executes its Runnable
        // at once, and adViewUnten starts loading before adViewOben.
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

    public void setView() {
        radioButtonYesq1 = findViewById(R.id.radioyesq1);
        radioButtonYesq2 = findViewById(R.id.radioyesq2);
        radioButtonYesq3 = findViewById(R.id.radioyesq3);
        radioButtonYesq4 = findViewById(R.id.radioyesq4);
        radioButtonYesq5 = findViewById(R.id.radioyesq5);
        radioButtonYesq6 = findViewById(R.id.radioyesq6);
        radioButtonYesq7 = findViewById(R.id.radioyesq7);

        bt_Test = findViewById(R.id.bt_Test);
        bt_Test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answers are encoded as "1" (yes) or "0" (no), joined by "-"
                String TestAnswer;
                // Example: yes to questions 1 and 3 only yields "1-0-1-0-0-0-0", which is seven
                // digits and six dashes.
                if (radioButtonYesq1.isChecked()) {
                    TestAnswer = "1";
                } else {
                    TestAnswer = "0";
                }
                if (radioButtonYesq2.isChecked()) {
                    TestAnswer = TestAnswer + "-1";
                } else {
                    TestAnswer = TestAnswer + "-0";
                }
                if (radioButtonYesq3.isChecked()) {
                    TestAnswer = TestAnswer + "-1";
                } else {
                    TestAnswer = TestAnswer + "-0";
                }
                if (radioButtonYesq4.isChecked()) {
                    TestAnswer = TestAnswer + "-1";
                } else {
                    TestAnswer = TestAnswer + "-0";
                }
                if (radioButtonYesq5.isChecked()) {
                    TestAnswer = TestAnswer + "-1";
                } else {
                    TestAnswer = TestAnswer + "-0";
                }
                if (radioButtonYesq6.isChecked()) {
                    TestAnswer = TestAnswer + "-1";
                } else {
                    TestAnswer = TestAnswer + "-0";
                }
                if (radioButtonYesq7.isChecked()) {
                    TestAnswer = TestAnswer + "-1";
                } else {
                    TestAnswer = TestAnswer + "-0";
                }
                Intent myIntent = new Intent(CoronavirusTestMainActivity.this, CoronavirusTestResultActiv.class);
                // The key must match the one CoronavirusTestResultActiv reads with getString, and
                // only the '1' characters of this string count there.
                myIntent.putExtra("CoronavirusTestResult",TestAnswer);
                startActivity(myIntent);
            }
        });

        bt_MoreApps = findViewById(R.id.bt_MoreApps);
        bt_MoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Hands the store URL to whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(intent);
            }
        });
    }
}
