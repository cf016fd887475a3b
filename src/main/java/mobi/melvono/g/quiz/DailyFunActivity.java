/*
 * Shows a fullscreen intro animation on an image, then a QuizDialog, and finishes the activity
 * when that dialog is dismissed. onDestroy stops the animation and closes a dialog that is still
 * showing.
 */
package mobi.melvono.g.quiz;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torreza.torchlight.app.R;
import com.torreza.core.BaseActivity;
import com.torreza.core.EventLogger3;
import com.torreza.core.QuizDialog;

public class DailyFunActivity extends BaseActivity {

    private ImageView funImage;
    private Animation funAnimation;
    private QuizDialog questionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.daily_fun_activity_layout);
        EventLogger3.logShow("quiz_daily_fun");
        funImage = findViewById(R.id.quiz_daily_fun_iv);
        funAnimation = AnimationUtils.loadAnimation(this, R.anim.quiz_daily_fun_anim);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        // The accelerate interpolator set here replaces any interpolator defined in the animation
        // resource.
        funAnimation.setInterpolator(accelerateInterpolator);
        funImage.startAnimation(funAnimation);
        funAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                    // The check keeps a dialog from being shown for an activity that is already on
                    // its way out.
                    if (!isFinishing())
                        showQuestionDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showQuestionDialog(){
        questionDialog = new QuizDialog(this, "DailyFunActivity");
        questionDialog.show();
        EventLogger3.logShow("quiz_question_black");
        questionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any way of closing the quiz, including back or cancel, ends the activity.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (funImage != null) {
            // Clearing and cancelling stops the animation. The isFinishing check then keeps its
            // end callback from opening the dialog.
            funImage.clearAnimation();
        }
        if (funAnimation != null) {
            funAnimation.cancel();
            funAnimation = null;
        }
        // A dialog that is still showing is dismissed together with its activity.
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.dismiss();
            questionDialog = null;
        }
    }
}
