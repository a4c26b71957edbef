/*
 * Acts as the home screen. It wires four image buttons and four text buttons to open the info,
 * statistics, safety tips and symptom test screens, and two more buttons to open external web
 * pages. It then adds two banner ads. Each image button and its matching text button call the same
 * private show method, so both lead to the same activity. The show methods start their activity
 * with an explicit intent and leave this screen on the back stack.
 */
package com.mitenor.coronavirus.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    /**
     * Image buttons and the text buttons below come in pairs that call the same show method:
     * imgmInfo/bt_Info, imgmStatistic/bt_Statistic, imgmSafe/bt_Saveguard, imgmTest/bt_Symcheck.
     */
    ImageButton bt_imgmInfo;
    ImageButton bt_imgmStatistic;
    ImageButton bt_imgmSafe;
    ImageButton bt_imgmTest;

    Button bt_Info;
    Button bt_Statistic;
    Button bt_Saveguard;
    Button bt_Symcheck;
    Button bt_MoreAppsMain;
    Button bt_WHOMain;

    public AdRequest adRequest;
    public AdRequest adRequestunten;
    public AdView adViewOben;
    public AdView adViewUnten;

    LinearLayout layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setView must follow setContentView because it looks up every button by id in the
        // inflated activity_main layout.
        setView();

        layout = findViewById(R.id.activity_main);

        adRequest = new AdRequest.Builder().build();
        adRequestunten = new AdRequest.Builder().build();

        adViewOben = new AdView(this);
        adViewUnten = new AdView(this);

        adViewOben.setAdSize(AdSize.BANNER);
        adViewUnten.setAdSize(AdSize.BANNER);

        adViewOben.setAdUnitId("YOUR_AD_UNIT_ID_MAIN_TOP");
        adViewUnten.setAdUnitId("YOUR_AD_UNIT_ID_MAIN_BOTTOM");

        // Each insert at index 0 goes before the current first child, so adViewUnten ends up first
        // and adViewOben second, both above the screen's content.
        layout.addView(adViewOben, 0);
        layout.addView(adViewUnten, 0);

        // Called from onCreate on the UI thread, runOnUiThread runs these two loads at once, in
        // this order.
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
        bt_imgmInfo = findViewById(R.id.imgmInfo);
        bt_imgmInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInfo();
                }
            });

        bt_imgmStatistic = findViewById(R.id.imgmStatistic);
        bt_imgmStatistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatistic();
            }
        });

        bt_imgmSafe = findViewById(R.id.imgmSafe);
        bt_imgmSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSafe();
            }
        });

        bt_imgmTest = findViewById(R.id.imgmTest);
        bt_imgmTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showTest();
            }
        });

        bt_Info = findViewById(R.id.bt_Info);
        bt_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfo();
            }
        });

        bt_Statistic = findViewById(R.id.bt_Statistic);
        bt_Statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatistic();
            }
        });

        bt_Saveguard = findViewById(R.id.bt_Saveguard);
        bt_Saveguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showSafe();
            }
        });

        bt_Symcheck = findViewById(R.id.bt_Symcheck);
        bt_Symcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTest();
            }
        });


        // This button and bt_MoreAppsMain open web pages through ACTION_VIEW intents rather than
        // activities of this app.
        bt_WHOMain = findViewById(R.id.bt_Who);
        bt_WHOMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.who.int/"));
                startActivity(intent);
            }
        });

        bt_MoreAppsMain = findViewById(R.id.bt_MoreAppsMain);
        bt_MoreAppsMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(intent);
            }
        });

    }

    /**
     * Each show method starts one screen of this app with an explicit intent. This screen stays
     * beneath it, so Back returns here.
     */
    private void showInfo() {
        startActivity(new Intent(this, InfoActivity.class));
    }

    private void showSafe() {
        startActivity(new Intent(this, SafeTippsActivity.class));
    }

    private void showTest() {
        startActivity(new Intent(this, CoronavirusTestMainActivity.class));
    }

    private void showStatistic() {
        startActivity(new Intent(this, StatisticActivity.class));
    }
}
