/*
 * Base fragment that logs each lifecycle callback under the subclass's simple class name. In
 * onCreate it keeps the host activity as its context. On API level N and above it also posts that
 * context to the default EventBus, so any subscriber taking a Context receives it.
 */
package com.torreza.core;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

public class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    /**
     * Set per instance from the runtime class, so each subclass logs under its own name.
     */
    protected String tag = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");

        // getActivity() can be null if onCreate runs before the fragment is attached, and then
        // null is what gets stored and posted.
        context = getActivity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            EventBus.getDefault().post(context);
        }
    }

    private String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    private Context context;



    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(tag, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy");


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(tag, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(tag, "onDetach");
    }

    private boolean viewCreated = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only records that the view exists. A subclass that overrides this method without calling
        // super leaves the flag false.
        viewCreated = true;
    }
}
