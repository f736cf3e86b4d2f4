/*
 * Tests the twelve-question risk survey that sets a user's risk type. Trying to invest before
 * answering it leads to the survey. Submitting opens a dialog that names the type, and the
 * dialog's negative button sends the result, which the stub server saves on the user. Answers are
 * written as digit strings, one option index per question, and answer() turns each digit into a
 * tap on the matching radio button.
 */
package com.norsalor.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norsalor.app.R;
import com.norsalor.app.account.ui.QuestionActivity;
import com.norsalor.app.invest.ui.InvestDetailsActivity;
import com.norsalor.app.invest.ui.InvestNowActivity;
import com.norsalor.stub.AppSteps;
import com.norsalor.stub.Host;
import com.norsalor.stub.InvestPaths;
import com.norsalor.stub.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RiskSurveyTest {

    /**
     * The toast shown when any question is left unanswered.
     */
    private static final String INCOMPLETE = "未完成问卷，请先完成选择再提交";

    @Test
    public void investAsksForTheSurveyWhichSavesTheRiskTypeAndInvestGoesOn() throws Exception {
        State.User u = AppSteps.loggedIn("15888080301");
        // Marks the stub user authenticated directly in server state before browsing loans.
        u.authenticated = true;
        String loan = InvestPaths.loans(Host.server().state).get(0).optString("loantitle");
        Activity home = AppSteps.home();
        AppSteps.click(home, R.id.ll_invest);
        // The loan list fills asynchronously, so the test waits until the first loan's title is
        // visible before looking for its row.
        Host.waitUntil(() -> Host.visibleTexts(home).contains(loan));
        rowShowing(home.findViewById(R.id.lv_invest), loan).performClick();
        Host.settle();
        Activity details = Host.follow();
        assertTrue(details instanceof InvestDetailsActivity);

        AppSteps.click(details, R.id.btn_invest_now);
        assertEquals("请先填写问卷调查", AppSteps.toast());
        Activity survey = Host.follow();
        assertTrue(survey instanceof QuestionActivity);

        // Only eleven digits, so the twelfth question stays unanswered and submit is refused.
        answer(survey, "00024444440");
        AppSteps.click(survey, R.id.btn_submit);
        assertEquals(INCOMPLETE, AppSteps.toast());

        answer(survey, "000244444400");
        AppSteps.click(survey, R.id.btn_submit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("根据问卷调查，您的风险类型是", Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals("稳健型", Shadows.shadowOf(dialog).getMessage().toString());
        // The negative button is the one that sends the result; the success toast appears only
        // after Host.settle lets the request finish.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals("提交成功", AppSteps.toast());
        assertTrue(survey.isFinishing());
        assertTrue(u.surveyed);
        assertEquals("稳健型", u.riskType);

        // With the survey filed, the same button now opens the invest page. If something else
        // opens, that activity's text becomes the failure message.
        AppSteps.click(details, R.id.btn_invest_now);
        Activity invest = Host.follow();
        assertTrue(String.valueOf(invest), invest instanceof InvestNowActivity);
    }

    /**
     * Answers (one option index a question) and the risk type their total gives, at each edge of
     * the bands: -34 is the lowest total, 60 the highest; the last question's -35 caps it at 25.
     */
    private static final String[][] BANDS = {
            {"544444444441", "保守型"}, // -34
            {"503444444400", "保守型"}, // 14
            {"503344444400", "谨慎型"}, // 15
            {"200000000001", "谨慎型"}, // 25
            {"000244444400", "稳健型"}, // 26
            {"000000444400", "稳健型"}, // 36
            {"000000344400", "进取型"}, // 37
            {"200000144400", "进取型"}, // 47
            {"200000044400", "激进型"}, // 48
            {"200000000000", "激进型"}, // 60
    };

    @Test
    public void theTotalOfTheAnswersGivesTheRiskTypeOfItsBand() throws Exception {
        State.User u = AppSteps.loggedIn("15888080302");
        Activity survey = Host.open(new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class));
        // The rows come in pairs one point apart around each band edge. For example, the rows
        // totalling 14 and 15 differ only in question 4 yet get different types, so each pair pins
        // one edge exactly.
        for (String[] band : BANDS) {
            answer(survey, band[0]);
            AppSteps.click(survey, R.id.btn_submit);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The answer string is the assertion message, so a failure names its row. Each dialog
            // is dismissed so the same survey activity can be answered again.
            assertEquals(band[0], band[1], Shadows.shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }
        // The total sent is the one the dialog named: the server files it in the same band.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals("激进型", u.riskType);
    }

    @Test
    public void everyOneOfTheTwelveQuestionsMustBeAnswered() throws Exception {
        AppSteps.loggedIn("15888080303");
        for (int missing = 0; missing < 12; missing++) {
            Activity survey = Host.open(new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class));
            // Starts from a full set of answers and blanks only the question at index missing, so
            // each round tests a single gap; for example, missing = 11 leaves question 12
            // unanswered.
            StringBuilder answers = new StringBuilder("000000000000");
            answers.setCharAt(missing, '-');
            answer(survey, answers.toString());
            // Reset so the toast read is this round's, not one left from a previous round.
            ShadowToast.reset();
            AppSteps.click(survey, R.id.btn_submit);
            assertEquals("question " + (missing + 1), INCOMPLETE, AppSteps.toast());
        }
        // No round got as far as the result dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Taps option answers[q] of question q + 1; '-' leaves it unanswered. */
    private static void answer(Activity survey, String answers) {
        for (int q = 0; q < answers.length(); q++) {
            if (answers.charAt(q) != '-') {
                // The digit is zero-based while the button ids count options from 1, so digit '2'
                // at q = 3 taps radioButton43.
                int option = answers.charAt(q) - '0' + 1;
                // Ids are looked up by name at run time, because the names are built from the
                // question and option numbers.
                int id = survey.getResources().getIdentifier("radioButton" + (q + 1) + option, "id",
                        survey.getPackageName());
                survey.findViewById(id).performClick();
            }
        }
    }

    /** The row of the list that shows text. */
    private static View rowShowing(View list, String text) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Host.visibleTexts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // Fails the test outright when no row shows the text, rather than returning null.
        throw new AssertionError("no row shows " + text);
    }
}
