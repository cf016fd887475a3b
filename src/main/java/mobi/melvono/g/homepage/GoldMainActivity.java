/*
 * Shows the gold home screen: one GoldFragment goes into the layout's container, and tapping the
 * return image finishes the activity. The activity is its own click listener, so onClick filters
 * by view id.
 */
package mobi.melvono.g.homepage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.torreza.torchlight.app.R;
import com.torreza.core.BaseActivity;
import android.support.v4.app.FragmentTransaction;
import com.torreza.core.GoldFragment;

public class GoldMainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_main);
        FragmentTransaction fragmentTransaction;
        // The transaction and the fragment are built on every onCreate, but they are only used
        // when there is no saved state. Otherwise they are dropped without being committed.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        GoldFragment fragment = new GoldFragment();
        // The container lives in activity_gold_main, so setContentView has to run before this
        // transaction.
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.gold_main_container, fragment);
            fragmentTransaction.commit();
        }
        // return_image has to exist in activity_gold_main, since setOnClickListener is called on
        // the result without a null check.
        View button = findViewById(R.id.return_image);
        button.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("wy", "onResume: ");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_image) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
