/*
 * Shows infection, death and healed figures: a total row and ten fixed countries, read from a
 * chart page on a configurable server, with two banner ads. onCreate finds the views, restores the
 * last saved data from SharedPreferences and shows it. The fetch button starts a worker thread for
 * getData, which reads the page through readURL22 and follows one redirect if needed. The results
 * are passed back to the UI thread, which runs cleanCoData, showCoData and saveCoData in that
 * order. The fields coData and dateRefreshed carry the data from one step to the next.
 */
package com.mitenor.coronavirus.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatisticActivity extends AppCompatActivity {
    Button bt_GetCoData, bt_WHOStatistic;
    /**
     * Shown after "Statistic from:". It keeps this default until readCoData restores a saved date
     * or a fetch succeeds.
     */
    String dateRefreshed="no Data!";
    /**
     * The chartData line of the chart page, as one string of comma-separated fields. When it is
     * empty, showCoData, getStData and saveCoData return at once.
     */
    String coData ="";
    // The chart data server's address, a setting: the system property coronavirus.chartserver.
    String sChartServer = System.getProperty("coronavirus.chartserver", "https://datawrapper.dwcdn.net/");
    /**
     * Row n of the country table uses txtViewCn1 to txtViewCn4 for country, infected, deaths and
     * healed; row 10 uses txtViewC101 to txtViewC104.
     */
    TextView txtStatisticDate, txtStatisticTotal1, txtStatisticTotal2, txtStatisticTotal3,
            txtViewC11, txtViewC12, txtViewC13, txtViewC14,
            txtViewC21, txtViewC22, txtViewC23, txtViewC24,
            txtViewC31, txtViewC32, txtViewC33, txtViewC34,
            txtViewC41, txtViewC42, txtViewC43, txtViewC44,
            txtViewC51, txtViewC52, txtViewC53, txtViewC54,
            txtViewC61, txtViewC62, txtViewC63, txtViewC64,
            txtViewC71, txtViewC72, txtViewC73, txtViewC74,
            txtViewC81, txtViewC82, txtViewC83, txtViewC84,
            txtViewC91, txtViewC92, txtViewC93, txtViewC94,
            txtViewC101, txtViewC102, txtViewC103, txtViewC104;
    /**
     * Ads
     */
    LinearLayout layout=null;
    public AdView adViewOben;
    public AdView adViewUnten;
    public AdRequest adRequest , adRequestunten;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);

        // getData does its network reads on a worker thread that the click handler starts; this
        // policy permits network reads on any thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // setView must run first because showCoData writes into the views it looks up. readCoData
        // runs before showCoData so that saved data appears at once without a fetch.
        setView();
        readCoData();
        showCoData();

        /**
         * Ads
         */
        layout = findViewById(R.id.activity_statistic);
        adRequest =
                new AdRequest.Builder()
                        .build();
        adRequestunten =
                new AdRequest.Builder()
                        .build();
        adViewOben = new AdView(this);
        adViewUnten = new AdView(this);
        adViewOben.setAdSize(AdSize.BANNER);
        adViewUnten.setAdSize(AdSize.BANNER);
        adViewOben.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adViewUnten.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        // Both banners are inserted at index 0, so adViewUnten, added second, becomes the first
        // child and sits above adViewOben.
        layout.addView(adViewOben,0);
        layout.addView(adViewUnten,0);
        // onCreate already runs on the UI thread, so runOnUiThread runs each Runnable at once: the
        // adViewUnten load starts before the adViewOben one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adViewUnten.loadAd(adRequestunten);
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adViewOben.loadAd(adRequest);
            }
        });
    }

    public void setView(){

        bt_WHOStatistic=findViewById(R.id.bt_WhoStatistic);
        // Opens the health organisation's site in whatever app handles ACTION_VIEW for the URI.
        bt_WHOStatistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.who.int/"));
                startActivity(browserIntent);
            }
        });

        txtStatisticDate=findViewById(R.id.txtStatisticDate);

        txtStatisticTotal1=findViewById(R.id.txtStatisticTotal1);
        txtStatisticTotal2=findViewById(R.id.txtStatisticTotal2);
        txtStatisticTotal3=findViewById(R.id.txtStatisticTotal3);

        txtViewC11=findViewById(R.id.txtViewC11);
        txtViewC12=findViewById(R.id.txtViewC12);
        txtViewC13=findViewById(R.id.txtViewC13);
        txtViewC14=findViewById(R.id.txtViewC14);

        txtViewC21=findViewById(R.id.txtViewC21);
        txtViewC22=findViewById(R.id.txtViewC22);
        txtViewC23=findViewById(R.id.txtViewC23);
        txtViewC24=findViewById(R.id.txtViewC24);

        txtViewC31=findViewById(R.id.txtViewC31);
        txtViewC32=findViewById(R.id.txtViewC32);
        txtViewC33=findViewById(R.id.txtViewC33);
        txtViewC34=findViewById(R.id.txtViewC34);

        txtViewC41=findViewById(R.id.txtViewC41);
        txtViewC42=findViewById(R.id.txtViewC42);
        txtViewC43=findViewById(R.id.txtViewC43);
        txtViewC44=findViewById(R.id.txtViewC44);

        txtViewC51=findViewById(R.id.txtViewC51);
        txtViewC52=findViewById(R.id.txtViewC52);
        txtViewC53=findViewById(R.id.txtViewC53);
        txtViewC54=findViewById(R.id.txtViewC54);

        txtViewC61=findViewById(R.id.txtViewC61);
        txtViewC62=findViewById(R.id.txtViewC62);
        txtViewC63=findViewById(R.id.txtViewC63);
        txtViewC64=findViewById(R.id.txtViewC64);

        txtViewC71=findViewById(R.id.txtViewC71);
        txtViewC72=findViewById(R.id.txtViewC72);
        txtViewC73=findViewById(R.id.txtViewC73);
        txtViewC74=findViewById(R.id.txtViewC74);

        txtViewC81=findViewById(R.id.txtViewC81);
        txtViewC82=findViewById(R.id.txtViewC82);
        txtViewC83=findViewById(R.id.txtViewC83);
        txtViewC84=findViewById(R.id.txtViewC84);

        txtViewC91=findViewById(R.id.txtViewC91);
        txtViewC92=findViewById(R.id.txtViewC92);
        txtViewC93=findViewById(R.id.txtViewC93);
        txtViewC94=findViewById(R.id.txtViewC94);

        txtViewC101=findViewById(R.id.txtViewC101);
        txtViewC102=findViewById(R.id.txtViewC102);
        txtViewC103=findViewById(R.id.txtViewC103);
        txtViewC104=findViewById(R.id.txtViewC104);

        bt_GetCoData=findViewById(R.id.bt_GetCoData);
        bt_GetCoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getData reads the network on a worker thread, so the UI does not wait for the
                // requests; it shows the figures on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }).start();

            }
        });
    }


    /**
     * Runs on the worker thread started by bt_GetCoData. It touches only sChartServer and the
     * network here, and leaves all changes to coData and the views to the UI-thread Runnable
     * below.
     */
    private void getData() {
        /**
         * Anfrage Api1
         */
        String sBuffer=readURL22(sChartServer + "owkB9/33/");
        // readURL22 returns "" on any failure, so a failed read ends here and leaves the shown and
        // saved data as they were.
        if (sBuffer==null|| sBuffer.isEmpty()) {
            return;
        }
        /**
         * Follow the redirect to the current chart version
         */
        if (sBuffer.startsWith("sBuffer") && sBuffer.contains("url=..")) {
            int iStart=sBuffer.indexOf("owkB9/");
            int iEnd=sBuffer.indexOf("/\">", iStart);
            // If either marker is missing, no redirect path can be cut out, so the fetch is
            // abandoned.
            if (iStart<0||iEnd<0) {
                return;
            }
            String sHelp = sChartServer + sBuffer.substring(iStart, iEnd)+"/";
            sBuffer=readURL22(sHelp);
        }
        /**
         * Bereite die Daten vor und zeige diese an
         */
        if (sBuffer!=null&&!sBuffer.isEmpty()) {
            final String sData=sBuffer;
            // Order matters. cleanCoData must run before showCoData because getStData searches for
            // the English names it puts in. dateRefreshed is set before showCoData so the label
            // shows the new time. saveCoData runs last, so the cleaned data and new date are
            // stored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    coData = sData;
                    cleanCoData();
                    dateRefreshed=getDateTime();
                    showCoData();
                    saveCoData();
                }
            });
        }
    }

    private String getDateTime() {
        // Formats the current time with a two-digit day and month, a four-digit year and a 24-hour
        // clock, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Reads a whole page and returns one of three things: its chartData line, the whole page with
     * a "sBuffer" prefix, or "" on error. Connecting and reading each time out after 15 seconds.
     */
    private String readURL22(String sURL){
        URL url;
        BufferedReader reader =null;
        String sBuffer="";
        String sChartData="";
        try {
            url = new URL(sURL);
            URLConnection urlConn = url.openConnection();
            urlConn.setConnectTimeout(15000);
            urlConn.setReadTimeout(15000);
            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String sLine = "";

            // Lines are trimmed and joined with no separator, so getData can search the whole page
            // as one string. If several lines contain "chartData:", the last one wins.
            while ((sLine = reader.readLine()) != null) {
                sLine=sLine.trim();
                sBuffer+=sLine;
                if (sLine.contains("chartData:")) {
                    sChartData=sLine;
                }
            }
        }catch (Exception e) {
            // Any exception, timeouts included, turns into "", which getData treats as no data.
            return "";
        } finally {
            if (reader!=null) {
                try {
                    reader.close();
                }catch (Exception e){}
            }
        }
        if (sChartData==null||sChartData.isEmpty()) {
            if(sBuffer != null&&!sBuffer.isEmpty()) {
                // The "sBuffer" prefix lets getData tell a whole page without chart data apart
                // from a chartData line. It returns "" when nothing was read or the read failed.
                return "sBuffer"+sBuffer;
            }
        }
        // A found chartData line is returned alone and without the prefix, which is how getData
        // tells it apart from a whole page.
        return sChartData;
    }

    /**
     * Lese Statistik-Daten for Api1
     */
    private void readURL(){
        URL url;
        BufferedReader reader =null;
        String sBuffer="";
        try {
            url = new URL("https://datawrapper.dwcdn.net/owkB9/31/");
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String sLine = "";

            while ((sLine = reader.readLine()) != null) {
                sLine=sLine.trim();
                if (sLine.startsWith("chartData: \",Land")) {
                    coData = sLine;
                }
                sBuffer+=sLine;
            }
        }catch (Exception e) {

        } finally {
            if (reader!=null) {
                try {
                    reader.close();
                }catch (Exception e){}
            }
        }

    }

    /**
     * Lese Statistik-Daten for Api1
     */
    private void readURL2() {
        // The returned page text is discarded. The only effect is getUrlContent setting coData.
        getUrlContent("https://datawrapper.dwcdn.net/owkB9/31/");
    }

    /**
     * Uses the response's content encoding as the charset, or ISO-8859-1 when the server reports
     * none. Lines are kept untrimmed, each followed by "\n", and every line containing
     * "chartData:" overwrites coData, so the last one wins. On an error it returns "", but coData
     * may already hold a line read before the failure.
     */
    public String getUrlContent(String urlStr) {
        StringBuilder sb = new StringBuilder();
        try {
            URLConnection urlConn = new URL(urlStr).openConnection();
            String sEncoding = urlConn.getContentEncoding();
            if (sEncoding == null) {
                sEncoding = "ISO-8859-1";
            }
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(urlConn.getInputStream(), sEncoding));
            try {
                String sLine;
                while( (sLine =bufferedReader.readLine()) != null) {
                    sb.append( sLine);
                    sb.append("\n");
                    if (sLine.contains("chartData:")) {
                        coData=sLine;
                    }
                }
            } finally {
                bufferedReader.close();
            }
        } catch (Exception e) {
            return  "";
        }
        return sb.toString();
    }

    /**
     * Säubere Statistik-Daten und übersetze die Ländernamen
     */
    private void cleanCoData() {
        try {

            if (coData== null||coData.isEmpty()) {
                return;
            }
            coData=coData.trim();
            // The slash-and-backslash patterns go first, and then every remaining backslash at the
            // last of these steps. The later patterns contain no backslash, so they can only match
            // once the backslashes are gone.
            coData=coData.replace("/\\/g","");
            coData=coData.replace("/\\//g","");
            coData=coData.replace("/\\/g","");
            coData=coData.replace("/\\//g","");
            coData=coData.replace("/\\","");
            coData=coData.replace("\\","");
            // For example, "China (Festland)" becomes "China ", which getStData still matches
            // because it compares prefixes.
            coData=coData.replace("(Festland)","");
            // Each of these entries is removed together with the comma after it, so it no longer
            // forms a field of its own in the comma split.
            coData=coData.replace("Europarn,","");
            coData=coData.replace("Asienrn,","");
            coData=coData.replace("Afrikarn,","");
            coData=coData.replace("#N/Arn,","");
            coData=coData.replace("Su00fcdamerikarn,","");
            coData=coData.replace("Ozeanienrn,","");
            coData=coData.replace("Nordamerikarn,","");
            // Renaming is by substring, so a name inside a longer field is replaced as well.
            coData=coData.replace("Italien","Italy");
            coData=coData.replace("Spanien","Spain");
            coData=coData.replace("Su00fcdkorea","South Korea");
            coData=coData.replace("Frankreich","France");
            coData=coData.replace("Schweiz","Switzerland");
            coData=coData.replace("Vereinigtes Ku00f6nigreich","UK");
            coData=coData.replace("Niederlande","Holland");
            coData=coData.replace("Deutschland","Germany");
            coData=coData.replace("u00d6sterreich","Austria");
            coData=coData.replace("Belgien","Belgium");


        }catch (Exception e){}
    }

    /**
     * The total row comes from the first field starting with "gesamt", then each of the ten
     * countries fills its fixed row. When a lookup returns null, that row keeps its previous text.
     */
    private void showCoData() {

        if (coData == null || coData.isEmpty()){
            return;
        }
        // The date label is updated even when every lookup fails, as long as coData is non-empty.
        txtStatisticDate.setText("Statistic from: "+dateRefreshed);

        String[] sa;
        String sActCountry="gesamt";
        sa=getStData(sActCountry);

        if (sa!=null) {
            txtStatisticTotal1.setText("Total Infected: "+sa[1]);
            txtStatisticTotal2.setText("Total Deaths: "+sa[2]);
            txtStatisticTotal3.setText("Total Healed: "+sa[3]);
        }

        sActCountry="China";
        sa=getStData(sActCountry);
        if (sa!=null) {

            txtViewC11.setText("Country: "+sa[0]);
            txtViewC12.setText("Infected: "+sa[1]);
            txtViewC13.setText("Deaths: "+sa[2]);
            txtViewC14.setText("Healed: "+sa[3]);
        }
        sActCountry="Italy";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC21.setText("Country: "+sa[0]);
            txtViewC22.setText("Infected: "+sa[1]);
            txtViewC23.setText("Deaths: "+sa[2]);
            txtViewC24.setText("Healed: "+sa[3]);
        }

        sActCountry="USA";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC31.setText("Country: "+sa[0]);
            txtViewC32.setText("Infected: "+sa[1]);
            txtViewC33.setText("Deaths: "+sa[2]);
            txtViewC34.setText("Healed: "+sa[3]);
        }

        sActCountry="Spain";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC41.setText("Country: "+sa[0]);
            txtViewC42.setText("Infected: "+sa[1]);
            txtViewC43.setText("Deaths: "+sa[2]);
            txtViewC44.setText("Healed: "+sa[3]);
        }

        sActCountry="Germany";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC51.setText("Country: "+sa[0]);
            txtViewC52.setText("Infected: "+sa[1]);
            txtViewC53.setText("Deaths: "+sa[2]);
            txtViewC54.setText("Healed: "+sa[3]);
        }

        sActCountry="Iran";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC61.setText("Country: "+sa[0]);
            txtViewC62.setText("Infected: "+sa[1]);
            txtViewC63.setText("Deaths: "+sa[2]);
            txtViewC64.setText("Healed: "+sa[3]);
        }

        sActCountry="France";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC71.setText("Country: "+sa[0]);
            txtViewC72.setText("Infected: "+sa[1]);
            txtViewC73.setText("Deaths: "+sa[2]);
            txtViewC74.setText("Healed: "+sa[3]);
        }

        sActCountry="South Korea";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC81.setText("Country: "+sa[0]);
            txtViewC82.setText("Infected: "+sa[1]);
            txtViewC83.setText("Deaths: "+sa[2]);
            txtViewC84.setText("Healed: "+sa[3]);
        }

        sActCountry="Switzerland";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC91.setText("Country: "+sa[0]);
            txtViewC92.setText("Infected: "+sa[1]);
            txtViewC93.setText("Deaths: "+sa[2]);
            txtViewC94.setText("Healed: "+sa[3]);
        }

        sActCountry="UK";
        sa=getStData(sActCountry);
        if (sa!=null) {
            txtViewC101.setText("Country: "+sa[0]);
            txtViewC102.setText("Infected: "+sa[1]);
            txtViewC103.setText("Deaths: "+sa[2]);
            txtViewC104.setText("Healed: "+sa[3]);
        }

    }

    /**
     * Splits coData on every comma and takes the first field that starts with sCountry plus the
     * four fields after it. Example: fields "Italy","100","10","5","7" give
     * ["Italy","100","10","5","7"]. Matching by prefix means any field that merely begins with the
     * name also counts, and the earliest such field wins.
     */
    private String[] getStData(String sCountry) {

        try {
            if (coData== null||coData.isEmpty()) {
                return null;
            }
            // Empty fields stay in the array, trailing ones too.
            String [] saElements=coData.split(",", -1);
            String  sCoData="", sCountryHelp ="";
            for(int i=0;i<saElements.length;i++) {
                sCountryHelp =saElements[i];
                if (sCountryHelp.startsWith(sCountry)) {
                    // If the match is among the last four fields, i+4 is out of bounds and the
                    // catch below returns null, so that row is skipped.
                    sCoData=saElements[i]+","+saElements[i+1]+","+saElements[i+2]+","+saElements[i+3]+","+saElements[i+4];
                    break;
                }
            }

            // sCoData is never null here; an empty value means no field matched.
            if (sCoData== null||sCoData.isEmpty()) {
                return null;
            }
            // Callers read indices 0 to 3. Trailing empty fields stay, so there are always five
            // elements.
            return sCoData.split(",", -1);
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * clear removes every key in the "CoDataAppX" file before the two values are written, and
     * apply writes to storage asynchronously. An empty coData is never stored, so an earlier save
     * cannot be overwritten with nothing.
     */
    private void saveCoData(){
        try {
            if (coData== null ||coData.isEmpty()) {
                return;
            }

            SharedPreferences mPrefs;
            mPrefs=getApplicationContext().getSharedPreferences("CoDataAppX", MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.clear();
            editor.putString("DateRefreshed", dateRefreshed);
            editor.putString("CoData", coData);
            editor.apply();
        }catch (Exception e){}
    }

    /**
     * Restores what saveCoData stored. A value that is missing or empty leaves the field at its
     * default, so coData stays "" and dateRefreshed stays "no Data!" on first start, and
     * showCoData then shows nothing.
     */
    private void readCoData(){
        try {
            SharedPreferences mPrefs;
            mPrefs=getApplicationContext().getSharedPreferences("CoDataAppX", MODE_PRIVATE);
            String sCoData=mPrefs.getString("CoData","");
            String sDate = mPrefs.getString("DateRefreshed", "");
            if (sCoData == null || sCoData.isEmpty()) {
                //pass
            } else {
                coData=sCoData;
            }
            if (sDate==null||sDate.isEmpty()) {
                //pass
            } else {
                dateRefreshed=sDate;
            }
        } catch (Exception e) {

        }
    }
}
