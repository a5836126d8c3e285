/*
 * Robolectric tests for the body data screen, which loads the user from the stub server and writes
 * each choice back to it. setUp starts the server, keeps its mutable user JSON, and saves a
 * logged-in account so requests carry a token. open starts the activity and waits until the age
 * label is filled, since loading is asynchronous. pick clicks a row, finds the NumberPicker in the
 * latest AlertDialog, selects a displayed option, confirms, and idles. Assertions then read the
 * labels or poll the server JSON for the saved value.
 */
package com.travel.mine.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.allspark.app.TestSupport;
import com.google.gson.JsonObject;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.AccountManager;
import com.qtravel.mine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import static com.allspark.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BodyDataActivityTest {
    /**
     * This is the server's live user object, so tests can change it before opening or poll it
     * after a choice.
     */
    private JsonObject user;
    private BodyDataActivity activity;

    @Before
    public void setUp() throws Exception {
        user = StubServer.start().getAsJsonObject("user");
        UserModel account = new UserModel();
        account.setToken("t-1001");
        AccountManager.saveUser(account);
    }

    private void open() throws Exception {
        activity = Robolectric.setupActivity(BodyDataActivity.class);
        // An empty age label means loading has not finished, so waiting for text is what makes
        // later label checks reliable.
        waitFor(() -> text(R.id.tv_body_age).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pick(int row, String option) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker picker = findPicker(dialog.getWindow().getDecorView());
        // The option must be one of the picker's displayed values, because its position in that
        // list becomes the picker value.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(option));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm click before the caller checks labels.
        TestSupport.idle();
    }

    /**
     * Searches depth first and returns the first NumberPicker found, or null when the tree has
     * none.
     */
    private static NumberPicker findPicker(android.view.View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheUserAndSavesEachChoice() throws Exception {
        open();
        assertEquals("男", text(R.id.tv_body_male));
        assertEquals("28", text(R.id.tv_body_age));
        assertEquals("170厘米", text(R.id.tv_body_hight));
        assertEquals("65公斤", text(R.id.tv_body_weight));
        assertEquals("8000", text(R.id.tv_body_target));
        // BMI is weight over height in metres squared, with two decimals after a band word and
        // four spaces. For example, 65 / 1.70² = 65 / 2.89 = 22.49, which falls in the "理想" band.
        assertEquals("理想    22.49", text(R.id.tv_body_bmi));

        // Each row gives the row view, the option to pick, the server field, and the value that
        // field must hold. Note that "女" is stored as "2".
        Object[][] choices = {{R.id.ll_body_male, "女", "sex", "2"}, {R.id.ll_body_age, "30", "age", "30"},
                {R.id.ll_body_hight, "180厘米", "height", "180"}, {R.id.ll_body_weight, "90公斤", "weight", "90"},
                {R.id.ll_body_target, "12000", "target", "12000"}};
        for (Object[] choice : choices) {
            pick((int) choice[0], (String) choice[1]);
            waitFor(() -> user.get((String) choice[2]).getAsString().equals(choice[3]));
        }
        // At 180 cm and 90 kg, 90 / 3.24 = 27.78, which falls in the "偏胖" band.
        assertEquals("偏胖    27.78", text(R.id.tv_body_bmi));
        // Opening again reloads from the server, so these checks prove the choices were stored,
        // not just shown.
        open();
        assertEquals("女", text(R.id.tv_body_male));
        assertEquals("30", text(R.id.tv_body_age));
        assertEquals("12000", text(R.id.tv_body_target));
    }

    @Test
    public void bmiBandsFollowTheWeight() throws Exception {
        open();
        // At the loaded height of 170 cm, each weight is divided by 2.89: 50 gives 17.30, 80 gives
        // 27.68 and 90 gives 31.14.
        String[][] bands = {{"50公斤", "偏瘦    17.30"}, {"80公斤", "偏胖    27.68"}, {"90公斤", "肥胖    31.14"}};
        for (String[] band : bands) {
            pick(R.id.ll_body_weight, band[0]);
            assertEquals(band[1], text(R.id.tv_body_bmi));
        }
    }

    @Test
    public void emptyHeightLeavesBmiAlone() throws Exception {
        // An empty height leaves both the height and BMI labels blank, and a later weight change
        // still computes no BMI.
        user.addProperty("height", "");
        open();
        assertEquals("", text(R.id.tv_body_hight));
        assertEquals("", text(R.id.tv_body_bmi));
        pick(R.id.ll_body_weight, "80公斤");
        assertEquals("", text(R.id.tv_body_bmi));
    }

    @Test
    public void loggedOutTheServerNeitherShowsNorSavesTheUser() throws Exception {
        AccountManager.saveUser(UserModel.EMPTY);
        activity = Robolectric.setupActivity(BodyDataActivity.class);
        pick(R.id.ll_body_age, "30");
        // The sleep gives any background save time to reach the server, so the unchanged age of 28
        // shows that no request was sent.
        Thread.sleep(500);
        TestSupport.idle();
        assertEquals("", text(R.id.tv_body_male));
        assertEquals("28", user.get("age").getAsString());
    }

    @Test
    public void failedRequestLeavesTheLabels() throws Exception {
        // Replacing the user object with a string makes the server's reply unreadable, so loading
        // fails.
        StubServer.start().addProperty("user", "unreadable");
        activity = Robolectric.setupActivity(BodyDataActivity.class);
        // The test waits for a log line under "DataRequester" to know the request has failed
        // before it checks that the labels stay empty.
        waitFor(() -> !ShadowLog.getLogsForTag("DataRequester").isEmpty());
        TestSupport.idle();
        assertEquals("", text(R.id.tv_body_male));
        assertEquals("", text(R.id.tv_body_age));
    }
}
