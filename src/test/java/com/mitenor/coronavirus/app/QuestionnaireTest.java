/*
 * Drives the symptom questionnaire from the start screen to its result screen, and checks how the
 * result screen turns an answer string into a percentage, a coloured button and a verdict text.
 * The "CoronavirusTestResult" extra holds seven 0/1 digits joined by dashes, one per question,
 * with 1 for yes. The expected percentages rise by 14 for each yes.
 */
package com.mitenor.coronavirus.app;

import static com.mitenor.coronavirus.app.ScreensTest.STORE;
import static com.mitenor.coronavirus.app.ScreensTest.assertOpens;
import static com.mitenor.coronavirus.app.ScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Test
    public void answersGoToTheResultScreen() {
        CoronavirusTestMainActivity test = ScreensTest.openFromMain(CoronavirusTestMainActivity.class,
                R.id.imgmTest, R.id.bt_Symcheck);
        // Only questions 1, 3 and 7 are answered yes, so the expected string below has 1 in
        // positions one, three and seven and 0 elsewhere.
        for (int id : new int[] {R.id.radioyesq1, R.id.radioyesq3, R.id.radioyesq7}) {
            test.findViewById(id).performClick();
        }
        Intent intent = click(test, R.id.bt_Test);
        assertEquals(CoronavirusTestResultActiv.class.getName(), intent.getComponent().getClassName());
        assertEquals("1-0-1-0-0-0-1", intent.getStringExtra("CoronavirusTestResult"));
        // Three yes answers at 14 each give the 42 % expected on the result button.
        CoronavirusTestResultActiv result = Robolectric.buildActivity(CoronavirusTestResultActiv.class, intent).setup().get();
        assertEquals("42 %", ((Button) result.findViewById(R.id.btn_ResultInfo)).getText().toString());
        // The result intent was already taken at the first click, so this click's intent is the
        // next one started: the store page.
        assertOpens(STORE, click(test, R.id.bt_MoreApps));
    }

    @Test
    public void resultBandsByCountOfYes() {
        // Each row holds an answer string, the button text, the background drawable and the
        // verdict string. The rows put 0 and 3 yes in green, 4 and 5 in yellow, and 6 and 7 in
        // red.
        Object[][] cases = {
            {"0-0-0-0-0-0-0", "0 %", R.drawable.btn_green, R.string.Result1},
            {"1-1-0-1-0-0-0", "42 %", R.drawable.btn_green, R.string.Result1},
            {"1-1-1-1-0-0-0", "56 %", R.drawable.btn_yellow, R.string.Result2},
            {"0-1-1-1-1-1-0", "70 %", R.drawable.btn_yellow, R.string.Result2},
            {"1-1-1-1-1-1-0", "84 %", R.drawable.btn_red, R.string.Result3},
            {"1-1-1-1-1-1-1", "98 %", R.drawable.btn_red, R.string.Result3},
        };
        for (Object[] c : cases) {
            Intent intent = new Intent().putExtra("CoronavirusTestResult", (String) c[0]);
            CoronavirusTestResultActiv result = Robolectric.buildActivity(CoronavirusTestResultActiv.class, intent).setup().get();
            Button button = result.findViewById(R.id.btn_ResultInfo);
            assertEquals(c[1], button.getText().toString());
            // Compares the resource id the button's background was created from, not the drawable
            // object itself.
            assertEquals((int) (Integer) c[2], shadowOf(button.getBackground()).getCreatedFromResId());
            assertEquals(result.getString((Integer) c[3]),
                    ((TextView) result.findViewById(R.id.txtResultInfo)).getText().toString());
        }
    }
}
