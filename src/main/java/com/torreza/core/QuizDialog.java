/*
 * Shows one multiple-choice question at a time from QuizRepository's list, starting at an index
 * kept in GoldPrefs. onCreate preloads both ad kinds, restores the index, binds the views, loads
 * the data and shows a question, in that order. A tapped choice is marked right or wrong and every
 * row is locked. A right answer fades to the next question and schedules an interstitial; a wrong
 * one offers a rewarded ad whose outcome can reveal the right row. dismiss stops the animations,
 * removes the overlay toast and saves the index.
 */
package com.torreza.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class QuizDialog extends BaseDialog2 implements
                                            View.OnClickListener {
	private TextView questionText;
	private TextView choiceTextA;
	private TextView choiceTextB;
	private TextView choiceTextC;
	private TextView choiceTextD;
	private ImageView resultImageA;
	private ImageView resultImageB;
	private ImageView resultImageC;
	private ImageView resultImageD;

	private LinearLayout choiceLayoutA;
	private LinearLayout choiceLayoutB;
	private LinearLayout choiceLayoutC;
	private LinearLayout choiceLayoutD;

	private TextView nextButton;
	private TextView guideButton;
	private LinearLayout adButton;

	//close dialog
	private ImageView closeButton;
	private LinearLayout questionContainer;
	private QuizAdManager adHelper;

	/**
	 * Zero-based index, 0 to 3 for rows A to D, of the right choice. It is compared with the
	 * tapped row and used to index the row arrays in revealCorrectAnswer.
	 */
	private int correctIndex;
	private Animation shakeAnimation;
	private Animation fadeAnimation;
	/**
	 * Index of the next question to take from dataList. After each poll it is one past the last
	 * question taken, and pollQuizItem wraps it to 0 when it is out of range.
	 */
	private int dataIndex;
	private Activity hostActivity;
	private Context context;
	private QuizToast toast;
	private QuizRepository quizRepository;
	private List<QuizQuestion> dataList;
	private QuizQuestion currentItem;
	private int skippedCount;
	
	public QuizDialog(Activity activity, String eventName) {
		super(activity, eventName);
		hostActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both ad kinds are preloaded before any answer, since a wrong answer can ask for a reward
		// and a right one schedules an interstitial.
		adHelper = new QuizAdManager(hostActivity);
		adHelper.preloadReward();
		adHelper.preloadInterstitial();

		dataIndex = GoldPrefs.getQuizIndex(hostActivity);
		// setupViews must run before loadQuizData, which reads the context field it sets, and
		// before showNextQuestion, which writes to the views it binds.
		setupViews(hostActivity);
		loadQuizData();
		showNextQuestion();
	}

	public void setupViews(Context context) {
		this.context = context;
		setContentView(R.layout.quiz_main_layout);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is 17/20 of the screen width; on a 1080 px wide screen that gives 918 px.
		lp.width = context.getResources().getDisplayMetrics().widthPixels * 17 / 20;
		// Height also comes from the screen width, using integer division at each step. For 1080,
		// the width times 4/5 gives 864, times 400 gives 345600, and divided by 312 gives 1107 px.
		lp.height = context.getResources().getDisplayMetrics().widthPixels * 4 / 5 * 400 / 312;
		dialogWindow.setAttributes(lp);

		dialogWindow.setWindowAnimations(R.style.quizDialogEnterAnimation);

		questionText = findViewById(R.id.question);

		choiceTextA = findViewById(R.id.quiz_dialog_choice_a);
		choiceTextB = findViewById(R.id.quiz_dialog_choice_b);
		choiceTextC = findViewById(R.id.quiz_dialog_choice_c);
		choiceTextD = findViewById(R.id.quiz_dialog_choice_d);



		resultImageA = findViewById(R.id.quiz_answer_result_a);
		resultImageB = findViewById(R.id.quiz_answer_result_b);
		resultImageC = findViewById(R.id.quiz_answer_result_c);
		resultImageD = findViewById(R.id.quiz_answer_result_d);

		choiceLayoutA = findViewById(R.id.quiz_answer_root_a);
		choiceLayoutB = findViewById(R.id.quiz_answer_root_b);
		choiceLayoutC = findViewById(R.id.quiz_answer_root_c);
		choiceLayoutD = findViewById(R.id.quiz_answer_root_d);

		choiceLayoutA.setOnClickListener(this);
		choiceLayoutB.setOnClickListener(this);
		choiceLayoutC.setOnClickListener(this);
		choiceLayoutD.setOnClickListener(this);

		questionContainer = findViewById(R.id.quiz_question_answer_container);

		nextButton = findViewById(R.id.quiz_next_button);
		guideButton = findViewById(R.id.quiz_guide_button);
		adButton = findViewById(R.id.quiz_ad_button);
		nextButton.setOnClickListener(this);
		adButton.setOnClickListener(this);

		closeButton = findViewById(R.id.quiz_dialog_close_button);
		closeButton.setOnClickListener(this);
	}

	private void loadQuizData() {
		quizRepository = QuizRepository.getInstance();
		// Questions are loaded from the assets only when the repository is not ready. The second
		// check then dismisses the dialog if loading did not fill it.
		if (quizRepository.isReady() == false) {
			QuestionAssetLoader.loadQuestions(context.getAssets());
		}
		if (quizRepository.isReady() == false) {
			Log.d("QuizDialog", "init quiz data fail.");
			dismiss();
		}
		dataList = quizRepository.getQuestions();
		if (dataList == null || dataList.size() <= 0) {
			Log.d("QuizDialog", "dataList is empty.");
		}
	}

	private void showNextQuestion() {
		currentItem = pollQuizItem();
		if (currentItem == null) {
			return;
		}
		List<String> choices = currentItem.choices;


		if (currentItem != null) {
			questionText.setText(currentItem.description);

			if (choices.size() == 4) {
				LinearLayout[] layoutArray = new LinearLayout[] {
						choiceLayoutA,
						choiceLayoutB,
						choiceLayoutC,
						choiceLayoutD
				};

				ImageView[] resultImageArray = new ImageView[] {
						resultImageA,
						resultImageB,
						resultImageC,
						resultImageD
				};

				// A previous answer disabled every row, recoloured one of them and marked it, so
				// each new question restores all three.
				for (int i = 0; i < layoutArray.length; ++ i) {
					layoutArray[i].setClickable(true);
					layoutArray[i].setBackgroundResource(R.drawable.quiz_dialog_choices_bg);
					resultImageArray[i].setImageDrawable(null);
				}

				// Choice i goes to row i, which is the correspondence correctIndex and the row
				// arrays rely on.
				choiceTextA.setText(choices.get(0));
				choiceTextB.setText(choices.get(1));
				choiceTextC.setText(choices.get(2));
				choiceTextD.setText(choices.get(3));
			} else {
				// invalid question: skipped, but a whole round of them ends the search
				if (++skippedCount < dataList.size()) {
					showNextQuestion();
				}
				// With three questions and none having four choices, the nested calls raise
				// skippedCount to 1, 2 and 3, and the third call stops. The count is cleared on
				// the way out, so the next search starts from zero.
				skippedCount = 0;
				return;
			}
			correctIndex = currentItem.correctChoice;

			EventLogger3.logEvent("quiz_question_black");
		}
	}

	/**
	 * Dispatches by view id. Each choice row passes its zero-based index, its own row and its
	 * result image to checkAnswer.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.quiz_next_button) {
			EventLogger3.logEvent("quiz_click_next");
			playFadeAnimation();
		} else if (id == R.id.quiz_dialog_close_button){
			this.dismiss();
		} else if (id == R.id.quiz_ad_button) {
			adButton.clearAnimation();
			adHelper.showReward();
            EventLogger3.logEvent("quiz_click_see_answer");
		} else if (id == R.id.quiz_answer_root_a) {
			checkAnswer(0, choiceLayoutA, resultImageA);
            EventLogger3.logEvent("quiz_click_question");
		} else if (id == R.id.quiz_answer_root_b) {
			checkAnswer(1, choiceLayoutB, resultImageB);
            EventLogger3.logEvent("quiz_click_question");
		} else if (id == R.id.quiz_answer_root_c) {
			checkAnswer(2, choiceLayoutC, resultImageC);
            EventLogger3.logEvent("quiz_click_question");
		} else if (id == R.id.quiz_answer_root_d) {
			checkAnswer(3, choiceLayoutD, resultImageD);
            EventLogger3.logEvent("quiz_click_question");
		}
	}

	/**
	 * Fades the question container out. When the fade ends, it swaps in the next question and
	 * fades the container back in, so the text changes while it is hidden. Any exception while
	 * loading or starting the fade is swallowed, leaving the current question on screen.
	 */
	private void playFadeAnimation() {
		try {
			fadeAnimation = AnimationUtils.loadAnimation(
					context, R.anim.quiz_question_container_fade_out);
			AccelerateInterpolator interpolator = new AccelerateInterpolator();
			fadeAnimation.setInterpolator(interpolator);
			questionContainer.startAnimation(fadeAnimation);

			fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) {
					showNextQuestion();
                    // The fadeAnimation field is reused, so dismiss cancels whichever of the two
                    // fades is current.
                    fadeAnimation = AnimationUtils.loadAnimation(
                            context, R.anim.quiz_question_container_fade_in);
                    AccelerateInterpolator interpolator = new AccelerateInterpolator();
                    fadeAnimation.setInterpolator(interpolator);
                    questionContainer.startAnimation(fadeAnimation);
                }
			});

		} catch(Exception e) {

        }
	}

	/**
	 * Posts the interstitial 1300 ms later on the looper of the calling thread, which is the UI
	 * thread when this is reached from a click.
	 */
	private void scheduleInterstitial() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				adHelper.showInterstitial();
			}
		};
		handler.postDelayed(runnable, 1300);
	}

	/**
	 * For a question whose correctChoice is 2, tapping row C marks it right and tapping any other
	 * row marks it wrong.
	 */
	private void checkAnswer(int index, LinearLayout layout, ImageView view) {
		if (correctIndex == index) {
			markCorrect(layout, view);
		} else {
			markWrong(layout, view);
		}
	}

	/**
	 * Highlights the chosen row, locks all four rows and shows only the next button. It then fades
	 * straight to the next question and schedules an interstitial.
	 */
	private void markCorrect(LinearLayout layout, ImageView view) {
		if(showToast(true) == false) {
			new QuizToast().show(context, true);
		}
		EventLogger3.logEvent("quiz_pop_correct");
		LinearLayout[] layoutArray = new LinearLayout[] {
				choiceLayoutA,
				choiceLayoutB,
				choiceLayoutC,
				choiceLayoutD
		};

		layout.setBackgroundResource(R.drawable.quiz_choice_correct_bg);
		view.setImageResource(R.drawable.quiz_dialog_right_symbol);

		for (int i = 0; i < layoutArray.length; ++ i) {
			layoutArray[i].setClickable(false);
		}

		if (guideButton.getVisibility() != View.GONE) {
			guideButton.setVisibility(View.GONE);
		}
		if (adButton.getVisibility() != View.GONE) {
			adButton.setVisibility(View.GONE);
		}
		if (nextButton.getVisibility() != View.VISIBLE) {
			nextButton.setVisibility(View.VISIBLE);
		}

		playFadeAnimation();
		scheduleInterstitial();
	}

	/**
	 * Marks the chosen row wrong, locks all rows, hides the next button and shows the ad button,
	 * shaking it only if it was not already visible. The listener installed here reveals the right
	 * answer for every reward outcome except an unfinished reward.
	 */
	private void markWrong(LinearLayout layout, ImageView view) {

		LinearLayout[] layoutArray = new LinearLayout[] {
				choiceLayoutA,
				choiceLayoutB,
				choiceLayoutC,
				choiceLayoutD
		};

		layout.setBackgroundResource(R.drawable.quiz_choice_wrong_bg);
        view.setImageResource(R.drawable.quiz_dialog_wrong_symbol);
		for (int i = 0; i < layoutArray.length; ++ i) {
			layoutArray[i].setClickable(false);
		}

		if (guideButton.getVisibility() != View.GONE) {
			guideButton.setVisibility(View.GONE);
		}
		if (nextButton.getVisibility() != View.GONE) {
			nextButton.setVisibility(View.GONE);
		}
		if (adButton.getVisibility() != View.VISIBLE) {
			adButton.setVisibility(View.VISIBLE);
			shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.quiz_ad_button_shake);
			adButton.startAnimation(shakeAnimation);
		}
		if(showToast(false) == false) {
			new QuizToast().show(context, false);
		}
		EventLogger3.logEvent("quiz_pop_wrong");
		adHelper.setListener(new QuizAdManager.QuizListener() {
			@Override
			public void onRewardFinished(boolean finished) {
				if (finished) {
					revealCorrectAnswer();
				}
			}
			@Override
			public void onRewardFailed() {
				revealCorrectAnswer();
			}
			@Override
			public void onAdNotReady() {
				revealCorrectAnswer();
			}
		});
	}

	/**
	 * Indexes the row arrays with correctIndex, so correctChoice must be 0 to 3. The row that was
	 * wrongly chosen keeps its wrong marking, so both markings show together.
	 */
	private void revealCorrectAnswer() {
		nextButton.setVisibility(View.VISIBLE);
		adButton.setVisibility(View.GONE);

		 LinearLayout[] layoutArray = new LinearLayout[] {
				choiceLayoutA,
				choiceLayoutB,
				choiceLayoutC,
				choiceLayoutD
		};

		ImageView[] resultImageArray = new ImageView[] {
				resultImageA,
				resultImageB,
				resultImageC,
				resultImageD
		};

		layoutArray[correctIndex].setBackgroundResource(R.drawable.quiz_choice_correct_bg);
		resultImageArray[correctIndex].setImageResource(R.drawable.quiz_dialog_right_symbol);

		for (int i = 0; i < layoutArray.length; ++ i) {
			layoutArray[i].setClickable(false);
		}
	}

	/**
	 * Returns the question at dataIndex and advances the index, first resetting it to 0 when it is
	 * negative or past the end. With five questions and a stored index of 5, it returns question 0
	 * and leaves the index at 1. Returns null for a null or empty list.
	 */
	private QuizQuestion pollQuizItem() {
		if (dataList != null && dataList.size() > 0) {
			if (dataIndex < 0  || dataIndex >= dataList.size()) {
				dataIndex = 0;
			}

			QuizQuestion item = dataList.get(dataIndex);
			dataIndex ++;
			return item;
		} else {
			Log.d("QuizDialog", "getItem dataList is empty.");
			return null;
		}
	}

    /**
     * Builds a new overlay toast on each call and keeps it so dismiss can remove it. Returns false
     * when the overlay window cannot be added.
     */
    public boolean showToast(boolean isCorrect) {
        toast = QuizToast.create(context, isCorrect, true);
        return toast.addToWindow();
    }

	/**
	 * super.dismiss runs first. The steps below cancel the current fade, clear the ad button's
	 * shake and remove the last overlay toast.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (fadeAnimation != null) {
			fadeAnimation.cancel();
			fadeAnimation = null;
		}

		if (adButton != null) {
			adButton.clearAnimation();
			shakeAnimation = null;
		}
		if(toast != null) {
			toast.removeFromWindow();
		}
		// Saves the index of the question currently on screen. For example, after question 4 is
		// shown, dataIndex is 5 and 4 is stored, so that question is shown again on reopen. With
		// no question shown, the stored index stays.
		if (currentItem != null) {
			GoldPrefs.setQuizIndex(context, dataIndex-1);
		}
	}
}
