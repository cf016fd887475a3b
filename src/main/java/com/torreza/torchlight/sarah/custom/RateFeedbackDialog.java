/*
 * A dialog that cannot be cancelled and lists feedback reasons as radio buttons; choosing one logs
 * its text through FlashEvents and closes the dialog. initViews records in shared preferences that
 * the feedback dialog was shown. It then labels the group's children in order from a string array
 * and listens for a checked change.
 */
package com.torreza.torchlight.sarah.custom;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.torreza.core.AppLog;
import com.torreza.core.BaseDialog;
import com.torreza.core.FlashEvents;
import com.torreza.core.SharedPrefsHolder;
import com.torreza.torchlight.app.R;

public class RateFeedbackDialog extends BaseDialog {

    @BindView(R.id.rc)
    public RadioGroup radioGroup;

    public RateFeedbackDialog(Context context) {
        super(context);
    }

    /**
     * Ignores flag and always passes false, so a choice or an explicit dismiss is the only way
     * out.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(false);
    }

    @Override
    protected void initViews() {

        SharedPrefsHolder.getInstance().getPrefs().edit()
                .putBoolean("sp_feed_back", true).apply();


        String[] choices = getActivity().getResources().getStringArray(R.array.a);

        // Labels are matched by position, so choice i goes to child i. Choices with no matching
        // child are skipped through the null check, and extra children keep their layout text.
        for (int i = 0; i < choices.length; i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            AppLog.error(choices[i] + "===");
            if (button != null) {
                button.setText(choices[i]);
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked child by its id so that its label can be logged.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        FlashEvents.logFeedbackContent(((RadioButton) group.getChildAt(i)).getText().toString());
                        dismiss();
                        break;
                    }
                }

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ay;
    }
}
