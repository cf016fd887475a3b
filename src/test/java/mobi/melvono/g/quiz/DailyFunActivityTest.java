/*
 * Tests the daily quiz: the question bank read from the app's asset, the dialog the quiz screen
 * opens at the saved index, and how right and wrong taps are marked. It also covers the ad that
 * reveals the answer, saving the index on close, skipping questions without exactly four choices,
 * and reading the bank while another thread reloads it. setUp clears the QuizRepository singleton
 * by reflection and clears Analytics, so each test builds its own bank and counts only its own
 * events. start saves an index, launches the screen and takes the latest dialog; the view helpers
 * read from that dialog, so start or a direct show must come first.
 */
package mobi.melvono.g.quiz;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreza.core.GoldPrefs;
import com.torreza.core.QuestionAssetLoader;
import com.torreza.core.QuizDialog;
import com.torreza.core.QuizQuestion;
import com.torreza.core.QuizRepository;
import com.torreza.core.TestAdConfig;
import com.torreza.torchlight.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyFunActivityTest {
    /**
     * The answer rows a to d are kept in index order, so ROWS[correctChoice] is the row of the
     * right answer; MARKS holds the matching result icons.
     */
    private static final int[] ROWS = {R.id.quiz_answer_root_a, R.id.quiz_answer_root_b,
            R.id.quiz_answer_root_c, R.id.quiz_answer_root_d};
    private static final int[] MARKS = {R.id.quiz_answer_result_a, R.id.quiz_answer_result_b,
            R.id.quiz_answer_result_c, R.id.quiz_answer_result_d};
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private QuizDialog dialog;

    @Before
    public void setUp() throws Exception {
        TestAdConfig.install();
        // Nulling the static field drops any earlier test's bank, so getInstance starts from a
        // fresh repository.
        Field instance = QuizRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Analytics.clear();
    }

    @Test
    public void shippedAssetGivesAReadyBankOfFourChoiceQuestions() {
        // The bank is checked as soon as this call returns.
        QuestionAssetLoader.loadQuestions(app.getAssets());

        List<QuizQuestion> questions = QuizRepository.getInstance().getQuestions();
        assertTrue(QuizRepository.getInstance().isReady());
        // This is only a lower bound; other tests here read indexes up to 5 from the same asset.
        assertTrue(questions.size() > 3);
        for (QuizQuestion question : questions) {
            assertFalse(question.description.isEmpty());
            assertEquals(4, question.choices.size());
            assertTrue(question.correctChoice >= 0 && question.correctChoice < 4);
        }
    }

    @Test
    public void startedByNameShowsTheQuestionAtTheSavedIndex() {
        // With index 2 saved, the dialog must show the third question of the bank.
        start(2);

        assertTrue(dialog.isShowing());
        assertEquals(loaded(2).description, text(R.id.question));
        assertEquals(loaded(2).choices.get(2), text(R.id.quiz_dialog_choice_c));
        // The ad button stays hidden until a wrong answer is tapped.
        assertEquals(View.GONE, view(R.id.quiz_ad_button).getVisibility());
    }

    @Test
    public void rightTapMarksTheRowMovesOnAndShowsTheInterstitial() {
        start(2);
        int right = loaded(2).correctChoice;
        view(ROWS[right]).performClick();

        assertEquals(R.drawable.quiz_choice_correct_bg, bg(ROWS[right]));
        assertEquals(R.drawable.quiz_dialog_right_symbol, image(MARKS[right]));
        // After a tap the rows are locked; the row after the right one stands in for the others.
        assertFalse(view(ROWS[(right + 1) % 4]).isClickable());
        assertEquals(View.GONE, view(R.id.quiz_ad_button).getVisibility());
        // One second lets the dialog move on to question 3 and unlock the rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(loaded(3).description, text(R.id.question));
        assertTrue(view(ROWS[(right + 1) % 4]).isClickable());
        // The event is absent at 1 s and present after 400 ms more, which places the interstitial
        // after the next question is shown.
        assertFalse(Analytics.events().contains("ad|00619|inter_load_on_ad_closed"));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // the stand-in interstitial was shown and closed, so it is dropped and another one loads
        assertTrue(Analytics.events().contains("ad|00619|inter_load_on_ad_closed"));
    }

    @Test
    public void wrongTapOffersTheAdWhoseCompletedVideoRevealsTheAnswer() {
        start(2);
        int right = loaded(2).correctChoice;
        // (right + 1) % 4 is always a wrong choice; for right = 3 it wraps to 0.
        int wrong = (right + 1) % 4;
        view(ROWS[wrong]).performClick();

        assertEquals(R.drawable.quiz_choice_wrong_bg, bg(ROWS[wrong]));
        assertEquals(R.drawable.quiz_dialog_wrong_symbol, image(MARKS[wrong]));
        assertEquals(View.VISIBLE, view(R.id.quiz_ad_button).getVisibility());
        assertEquals(View.GONE, view(R.id.quiz_next_button).getVisibility());
        // The ad's completed video must mark the right row and swap the ad button for Next.
        view(R.id.quiz_ad_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(R.drawable.quiz_choice_correct_bg, bg(ROWS[right]));
        assertEquals(R.drawable.quiz_dialog_right_symbol, image(MARKS[right]));
        assertEquals(View.GONE, view(R.id.quiz_ad_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.quiz_next_button).getVisibility());
        view(R.id.quiz_next_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(loaded(3).description, text(R.id.question));
        // the next question shows no mark of the last answer
        for (int mark : MARKS) {
            assertNull(((ImageView) view(mark)).getDrawable());
        }
    }

    @Test
    public void closeSavesTheShownIndexAndFinishesTheScreen() {
        // Index 5 is saved back unchanged, since the dialog is closed before any answer.
        start(5);
        view(R.id.quiz_dialog_close_button).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(5, GoldPrefs.getQuizIndex(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void questionWithoutFourChoicesIsSkipped() {
        // Broken has three choices and is dropped; Whole has four, with choice 2, c, as the
        // answer.
        QuizRepository.getInstance().loadQuestions(Collections.singletonMap("TriviaQuiz",
                Arrays.asList(question("Broken", 0, "a", "b", "c"), question("Whole", 2, "a", "b", "c", "d"))));
        // Starting from index 0, the dialog must pass over Broken and land on Whole.
        GoldPrefs.setQuizIndex(app, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is shown directly on a plain Activity, bypassing the quiz screen.
        dialog = new QuizDialog(activity, "test");
        dialog.show();

        assertEquals("Whole", text(R.id.question));
        // one question is on screen, so it is logged once
        assertEquals(1, Collections.frequency(Analytics.events(), "quiz_question_black"));
        view(R.id.quiz_answer_root_c).performClick();
        assertEquals(R.drawable.quiz_choice_correct_bg, bg(R.id.quiz_answer_root_c));
    }

    @Test
    public void aBankWithNoFourChoiceQuestionShowsNoneWithoutLooping() {
        // Neither question has four choices (3 and 5), so the search for one to show must stop
        // after a pass instead of looping.
        QuizRepository.getInstance().loadQuestions(Collections.singletonMap("TriviaQuiz",
                Arrays.asList(question("Short", 0, "a", "b", "c"), question("Long", 0, "a", "b", "c", "d", "e"))));
        GoldPrefs.setQuizIndex(app, 1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new QuizDialog(activity, "test");
        dialog.show();

        assertTrue(dialog.isShowing());
        // No question event is logged, because nothing was put on screen.
        assertFalse(Analytics.events().contains("quiz_question_black"));
    }

    @Test
    public void readersSeeOnlyWholeBanksWhileAnotherThreadReloads() throws Exception {
        final QuizRepository repository = QuizRepository.getInstance();
        // One bank of 50 four-choice questions, which a second thread reloads 500 times.
        Object[] questions = new Object[50];
        for (int i = 0; i < questions.length; i++) {
            questions[i] = question("Q" + i, 0, "a", "b", "c", "d");
        }
        final Map<String, ?> bank = Collections.singletonMap("TriviaQuiz", Arrays.asList(questions));
        repository.loadQuestions(bank);
        Thread reloads = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                repository.loadQuestions(bank);
            }
        });
        reloads.start();
        try {
            // Each read goes through a whole list from getQuestions while reloads run and must
            // count all 50, so a read never sees a bank that is only partly filled.
            while (reloads.isAlive()) {
                int count = 0;
                for (QuizQuestion question : repository.getQuestions()) {
                    count++;
                }
                assertEquals(50, count);
            }
        } finally {
            // Joining in finally makes a failed assertion still wait for the loader thread to end
            // before the next test.
            reloads.join();
        }
    }

    private void start(int savedIndex) {
        GoldPrefs.setQuizIndex(app, savedIndex);
        // The component is set by class name rather than by class literal.
        Intent intent = new Intent().setClassName(app, "mobi.melvono.g.quiz.DailyFunActivity");
        activity = Robolectric.buildActivity(DailyFunActivity.class, intent).setup().get();
        // Two seconds of looper time let the screen open its dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        dialog = (QuizDialog) ShadowDialog.getLatestDialog();
    }

    /** The question at index of the bank that the loader read from the asset. */
    private static QuizQuestion loaded(int index) {
        return QuizRepository.getInstance().getQuestions().get(index);
    }

    /**
     * Builds the map shape that loadQuestions reads: Description, Choices as a list of maps keyed
     * Default, and CorrectChoice as an index into those choices.
     */
    private static Map<String, Object> question(String text, int correct, String... choices) {
        Map<String, Object> q = new HashMap<>();
        q.put("Description", text);
        Object[] localized = new Object[choices.length];
        for (int i = 0; i < choices.length; i++) {
            localized[i] = Collections.singletonMap("Default", choices[i]);
        }
        q.put("Choices", Arrays.asList(localized));
        q.put("CorrectChoice", correct);
        return q;
    }

    private View view(int id) {
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int bg(int id) {
        // Returns the resource id the background was made from, which tells the correct, wrong and
        // plain row states apart.
        return shadowOf(((LinearLayout) view(id)).getBackground()).getCreatedFromResId();
    }

    private int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }
}
