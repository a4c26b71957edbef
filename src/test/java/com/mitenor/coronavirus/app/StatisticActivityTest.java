package com.mitenor.coronavirus.app;

import static com.mitenor.coronavirus.app.ScreensTest.WHO;
import static com.mitenor.coronavirus.app.ScreensTest.assertOpens;
import static com.mitenor.coronavirus.app.ScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import chartserver.ChartDataServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticActivityTest {
    private HttpServer server;
    private String address;

    @Before
    public void startChartServer() throws Exception {
        // The app asks version 33 first; 34 is the newest, so the one redirect is followed.
        server = ChartDataServer.start(0, "owkB9", 34, Paths.get("src/test/resources/chartdata.csv"));
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("coronavirus.chartserver", address);
    }

    @After
    public void stopChartServer() {
        server.stop(0);
        System.clearProperty("coronavirus.chartserver");
    }

    private static String text(StatisticActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static StatisticActivity open() {
        return Robolectric.buildActivity(StatisticActivity.class).setup().get();
    }

    @Test
    public void getCoDataShowsTheFigures() {
        StatisticActivity statistic = ScreensTest.openFromMain(StatisticActivity.class, R.id.imgmStatistic, R.id.bt_Statistic);
        statistic.findViewById(R.id.bt_GetCoData).performClick();
        assertTrue(text(statistic, R.id.txtStatisticDate).matches("Statistic from: \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Total Infected: 1000", text(statistic, R.id.txtStatisticTotal1));
        assertEquals("Total Deaths: 50", text(statistic, R.id.txtStatisticTotal2));
        assertEquals("Total Healed: 400", text(statistic, R.id.txtStatisticTotal3));
        assertEquals("Country: China ", text(statistic, R.id.txtViewC11));
        assertEquals("Country: Italy", text(statistic, R.id.txtViewC21));
        assertEquals("Infected: 200", text(statistic, R.id.txtViewC22));
        assertEquals("Deaths: 15", text(statistic, R.id.txtViewC23));
        assertEquals("Healed: 40", text(statistic, R.id.txtViewC24));
        assertEquals("Country: South Korea", text(statistic, R.id.txtViewC81));
        assertEquals("Country: UK", text(statistic, R.id.txtViewC101));
        assertEquals("Healed: 0", text(statistic, R.id.txtViewC104));
        assertOpens(WHO, click(statistic, R.id.bt_WhoStatistic));
    }

    @Test
    public void lastFiguresAreShownAgainWhenTheScreenOpens() {
        StatisticActivity first = open();
        first.findViewById(R.id.bt_GetCoData).performClick();
        server.stop(0);
        StatisticActivity again = open();
        assertEquals(text(first, R.id.txtStatisticDate), text(again, R.id.txtStatisticDate));
        assertEquals("Total Infected: 1000", text(again, R.id.txtStatisticTotal1));
        assertEquals("Country: Switzerland", text(again, R.id.txtViewC91));
    }

    @Test
    public void withNoDataOrNoServerTheScreenStaysAsItWas() {
        System.setProperty("coronavirus.chartserver", address + "missing/");
        StatisticActivity statistic = open();
        statistic.findViewById(R.id.bt_GetCoData).performClick();
        server.stop(0);
        System.setProperty("coronavirus.chartserver", address);
        statistic = open();
        statistic.findViewById(R.id.bt_GetCoData).performClick();
        assertEquals(statistic.getString(R.string.no_data), text(statistic, R.id.txtStatisticDate));
        assertEquals("", text(statistic, R.id.txtStatisticTotal1));
        assertEquals("", text(statistic, R.id.txtViewC11));
        assertEquals("", text(open(), R.id.txtStatisticTotal1));
    }

    @Test
    public void getUrlContentReturnsThePageAndKeepsItsChartData() {
        StatisticActivity statistic = open();
        String page = statistic.getUrlContent(address + "owkB9/34/");
        assertTrue(page.startsWith("<html>") && page.contains("\nchartData: \",Land,"));
        assertTrue(statistic.coData.startsWith("chartData: \",Land,"));
        assertTrue(statistic.coData.contains(",S\\u00fcdkorea,20,1,7,Asien\\r\\n"));
        assertEquals("", statistic.getUrlContent(address + "owkB9/35/"));
        assertTrue(statistic.coData.startsWith("chartData: "));
    }
}
