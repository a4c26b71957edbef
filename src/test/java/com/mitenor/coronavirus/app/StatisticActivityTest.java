/*
 * Tests the statistics screen against a local HTTP chart server, which the tests point the app at
 * through the "coronavirus.chartserver" system property. Before each test, ChartDataServer starts
 * on a free loopback port with the test data file; after each test, both servers are stopped and
 * the property is cleared. To wait for a fetch, the tests snapshot the running threads before
 * tapping the fetch button, join any new ones, then drain the main looper to apply what those
 * threads posted. An exception thrown on any thread is recorded and fails the test in the @After
 * method.
 */
package com.mitenor.coronavirus.app;

import static com.mitenor.coronavirus.app.ScreensTest.WHO;
import static com.mitenor.coronavirus.app.ScreensTest.assertOpens;
import static com.mitenor.coronavirus.app.ScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import chartserver.ChartDataServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticActivityTest {
    private HttpServer server, own;
    private String address;
    private Throwable crash;

    @Before
    public void startChartServer() throws Exception {
        // The app asks version 33 first; 34 is the newest, so the one redirect is followed.
        server = ChartDataServer.start(0, "owkB9", 34, Paths.get("src/test/resources/chartdata.csv"));
        // Port 0 lets the OS pick a free port, so the address is built from the port actually
        // bound.
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("coronavirus.chartserver", address);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crash = e;
            }
        });
    }

    @After
    public void stopChartServer() {
        server.stop(0);
        if (own != null) {
            own.stop(0);
        }
        System.clearProperty("coronavirus.chartserver");
        // Resetting the handler keeps thread failures from a later test out of this instance.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash);
    }

    /** A server of the test's own that answers every request with the page once release opens. */
    private String serve(final String page, final CountDownLatch release) throws IOException {
        own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        own.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // Holds the response until the test counts the latch down. After 5 seconds it
                    // answers anyway, so a missing release cannot stall the fetch longer than
                    // that.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                byte[] body = page.getBytes(StandardCharsets.US_ASCII);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        own.start();
        return "http://127.0.0.1:" + own.getAddress().getPort() + "/";
    }

    /** Taps bt_GetCoData and returns the threads that ran before, to tell the fetch's own apart. */
    private static Set<Thread> tapGetCoData(StatisticActivity activity) {
        // Threads alive before the tap. Any thread of this group seen afterwards is taken to
        // belong to the fetch.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        activity.findViewById(R.id.bt_GetCoData).performClick();
        return before;
    }

    /** Waits for the threads of this group started since before, then runs what they posted to the screen. */
    private static void awaitFetch(Set<Thread> before) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads in the test thread's group are joined, each for at most 30 seconds.
            if (!before.contains(thread) && thread.getThreadGroup() == Thread.currentThread().getThreadGroup()) {
                thread.join(30000);
            }
        }
        // Work the fetch posted to the main thread runs only when the main looper is idled, so the
        // text checks must come after this step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fetch(StatisticActivity activity) throws InterruptedException {
        awaitFetch(tapGetCoData(activity));
    }

    private static String text(StatisticActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static StatisticActivity open() {
        return Robolectric.buildActivity(StatisticActivity.class).setup().get();
    }

    @Test
    public void getCoDataShowsTheFigures() throws Exception {
        StatisticActivity statistic = ScreensTest.openFromMain(StatisticActivity.class, R.id.imgmStatistic, R.id.bt_Statistic);
        fetch(statistic);
        // The date is whatever time the screen stamps, so only its format is checked:
        // day-month-year, then the time.
        assertTrue(text(statistic, R.id.txtStatisticDate).matches("Statistic from: \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Total Infected: 1000", text(statistic, R.id.txtStatisticTotal1));
        assertEquals("Total Deaths: 50", text(statistic, R.id.txtStatisticTotal2));
        assertEquals("Total Healed: 400", text(statistic, R.id.txtStatisticTotal3));
        // The strings are compared exactly, including the trailing space after China and, further
        // down, the empty value after "Healed: ".
        assertEquals("Country: China ", text(statistic, R.id.txtViewC11));
        assertEquals("Country: Italy", text(statistic, R.id.txtViewC21));
        assertEquals("Infected: 200", text(statistic, R.id.txtViewC22));
        assertEquals("Deaths: 15", text(statistic, R.id.txtViewC23));
        assertEquals("Healed: 40", text(statistic, R.id.txtViewC24));
        assertEquals("Country: South Korea", text(statistic, R.id.txtViewC81));
        assertEquals("Healed: ", text(statistic, R.id.txtViewC94));
        assertEquals("Country: UK", text(statistic, R.id.txtViewC101));
        assertEquals("Healed: 0", text(statistic, R.id.txtViewC104));
        assertOpens(WHO, click(statistic, R.id.bt_WhoStatistic));
    }

    @Test
    public void lastFiguresAreShownAgainWhenTheScreenOpens() throws Exception {
        StatisticActivity first = open();
        fetch(first);
        // The second screen is never fetched and the server is already down, so these figures are
        // ones restored from the first fetch when the screen opens.
        server.stop(0);
        StatisticActivity again = open();
        assertEquals(text(first, R.id.txtStatisticDate), text(again, R.id.txtStatisticDate));
        assertEquals("Total Infected: 1000", text(again, R.id.txtStatisticTotal1));
        assertEquals("Country: Switzerland", text(again, R.id.txtViewC91));
    }

    @Test
    public void withNoDataOrNoServerTheScreenStaysAsItWas() throws Exception {
        // First failure: the path matches no chart version, so the chart server answers 404.
        System.setProperty("coronavirus.chartserver", address + "missing/");
        StatisticActivity statistic = open();
        fetch(statistic);
        // Second failure: this server returns the same refresh page for every path, so following
        // the refresh to chart 34 never yields chart data. A latch of 0 lets it answer at once.
        System.setProperty("coronavirus.chartserver", serve("<meta http-equiv=\"REFRESH\" content=\"0; url=../chart/34/\">", new CountDownLatch(0)));
        fetch(open());
        // Third failure: the real address again, but with the server stopped nothing listens
        // there.
        server.stop(0);
        System.setProperty("coronavirus.chartserver", address);
        statistic = open();
        fetch(statistic);
        // Checked only after all three failed fetches. The date shows no_data and the figures stay
        // empty, both on this screen and on a freshly opened one, so no failure stored figures.
        assertEquals(statistic.getString(R.string.no_data), text(statistic, R.id.txtStatisticDate));
        assertEquals("", text(statistic, R.id.txtStatisticTotal1));
        assertEquals("", text(statistic, R.id.txtViewC11));
        assertEquals("", text(open(), R.id.txtStatisticTotal1));
    }

    @Test
    public void getCoDataLeavesTheScreenRespondingWhileTheServerIsSlow() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The latch is still at 1, so this server holds every response until release.countDown().
        System.setProperty("coronavirus.chartserver", serve("chartData: \",gesamt,1000,50,400,#N/A\\r\\n\",", release));
        StatisticActivity statistic = open();
        Set<Thread> before = tapGetCoData(statistic);
        // The tap has returned while the server still holds its reply, so the screen still shows
        // no_data. The click did not wait for the response.
        assertEquals(statistic.getString(R.string.no_data), text(statistic, R.id.txtStatisticDate));
        release.countDown();
        // Only after release can the fetch thread finish. awaitFetch joins it and runs its posted
        // update.
        awaitFetch(before);
        assertEquals("Total Infected: 1000", text(statistic, R.id.txtStatisticTotal1));
    }

    @Test
    public void getUrlContentReturnsThePageAndKeepsItsChartData() {
        StatisticActivity statistic = open();
        // getUrlContent is called directly on the test thread. 34 is the newest version, so the
        // chart server returns the chart page.
        String page = statistic.getUrlContent(address + "owkB9/34/");
        assertTrue(page.startsWith("<html>") && page.contains("\nchartData: \",Land,"));
        assertTrue(statistic.coData.startsWith("chartData: \",Land,"));
        assertTrue(statistic.coData.contains(",S\\u00fcdkorea,20,1,7,Asien\\r\\n"));
        // Version 35 is above the newest, so the server answers 404 and getUrlContent returns an
        // empty string. After this failed request, coData still starts with the chart data line.
        assertEquals("", statistic.getUrlContent(address + "owkB9/35/"));
        assertTrue(statistic.coData.startsWith("chartData: "));
    }
}
