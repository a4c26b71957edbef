/*
 * Checks the start screen and the screens it leads to, and holds the helpers that the other screen
 * tests share. click taps a view and takes the intent Robolectric recorded for it. openFromMain
 * checks that both start-screen buttons for a screen target that screen, then launches it with the
 * text button's intent. assertOpens checks a link intent. The layout checks expect each screen's
 * root layout to hold two banners as children 0 and 1, with the screen's text at index 2 where
 * there is one.
 */
package com.mitenor.coronavirus.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Expected link targets, also used by QuestionnaireTest and StatisticActivityTest.
     */
    static final String WHO = "https://www.who.int/";
    static final String STORE = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";

    /** Clicks the view and returns the intent that the click started. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns from Robolectric's record, so a
        // later click returns its own intent and not this one. It returns null when the click
        // started nothing, and the caller's getComponent or getAction then throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks both of the start screen's buttons for a screen and opens that screen. */
    static <T extends Activity> T openFromMain(Class<T> screen, int imageButton, int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The image button's intent is only checked; the screen is built from the text button's
        // intent.
        assertEquals(screen.getName(), click(main, imageButton).getComponent().getClassName());
        Intent intent = click(main, button);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views are inflated and
        // attached before the checks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void assertOpens(String address, Intent intent) {
        // A link must be an ACTION_VIEW intent whose data string equals the expected address
        // exactly.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    @Test
    public void startScreenShowsItsButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.imgmInfo, R.id.imgmStatistic, R.id.imgmSafe, R.id.imgmTest}) {
            assertTrue(main.findViewById(id) instanceof ImageButton);
            // isShown is true only when the view and every ancestor are visible and the view is
            // attached.
            assertTrue(main.findViewById(id).isShown());
        }
        for (int id : new int[] {R.id.bt_Info, R.id.bt_Statistic, R.id.bt_Saveguard, R.id.bt_Symcheck, R.id.bt_Who, R.id.bt_MoreAppsMain}) {
            // Only checks that each button has some label, not which label.
            assertTrue(((Button) main.findViewById(id)).getText().length() > 0);
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void startScreenLinksOpenWhoAndStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(WHO, click(main, R.id.bt_Who));
        assertOpens(STORE, click(main, R.id.bt_MoreAppsMain));
    }

    @Test
    public void infoScreenShowsItsTextAndWhoLink() {
        assertTextAndWhoLink(openFromMain(InfoActivity.class, R.id.imgmInfo, R.id.bt_Info),
                R.id.activity_info, R.string.info_text, R.id.bt_Whoinfo);
    }

    @Test
    public void safetyScreenShowsItsTipsAndWhoLink() {
        assertTextAndWhoLink(openFromMain(SafeTippsActivity.class, R.id.imgmSafe, R.id.bt_Saveguard),
                R.id.activity_safe, R.string.safe_text, R.id.bt_Whosafe);
    }

    /** The text below the two banners, and the WHO button. */
    private void assertTextAndWhoLink(Activity screen, int layoutId, int textId, int whoButton) {
        ViewGroup layout = screen.findViewById(layoutId);
        // Index 2, because children 0 and 1 are the two banners that assertBanners checks.
        assertEquals(screen.getString(textId), ((TextView) layout.getChildAt(2)).getText().toString());
        assertOpens(WHO, click(screen, whoButton));
    }

    @Test
    public void everyScreenPutsTwoLoadedBannersAtTheTop() {
        assertBanners(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.activity_main);
        assertBanners(Robolectric.buildActivity(InfoActivity.class).setup().get(), R.id.activity_info);
        assertBanners(Robolectric.buildActivity(SafeTippsActivity.class).setup().get(), R.id.activity_safe);
        assertBanners(Robolectric.buildActivity(StatisticActivity.class).setup().get(), R.id.activity_statistic);
        assertBanners(Robolectric.buildActivity(CoronavirusTestMainActivity.class).setup().get(),
                R.id.coronavirus_test_activity_main);
        // The result screen reads this extra when it is created, so it is given an answer string
        // with no yes answers.
        Intent result = new Intent().putExtra("CoronavirusTestResult", "0-0-0-0-0-0-0");
        assertBanners(Robolectric.buildActivity(CoronavirusTestResultActiv.class, result).setup().get(),
                R.id.coronavirus_test_activity_result);
    }

    private void assertBanners(Activity activity, int layoutId) {
        ViewGroup layout = activity.findViewById(layoutId);
        AdView first = (AdView) layout.getChildAt(0);
        AdView second = (AdView) layout.getChildAt(1);
        // Two distinct objects, so one banner view is not counted twice.
        assertNotSame(first, second);
        // The stand-in shows a background only once loadAd was called.
        assertNotNull(first.getBackground());
        assertNotNull(second.getBackground());
        assertTrue(first.isShown() && second.isShown());
    }
}
