/*
 * Lists running apps in a grid and then closes them, reporting progress to registered
 * PowerCheckCallback listeners. onCreateView sets the column count from screen width before
 * onViewCreated builds the adapter, so loadApps must be called only after the view exists.
 * loadApps reads the running apps on an io thread and emits at most 40 of them 32 ms apart, each
 * added to the adapter on the main thread. On completion listeners receive the shown list, the
 * adapter's apps are killed, and one second after the kill finishes listeners get onCheckComplete.
 */
package com.torreza.torchlight.sarah.powerOptimize.fragment;

import com.torreza.torchlight.sarah.PowerLightApplication;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torreza.torchlight.app.R;
import com.torreza.core.BaseFragment;
import com.torreza.core.AppListAdapter;
import com.torreza.core.AppItem;
import com.torreza.core.PowerCheckCallback;
import com.torreza.core.AppKiller;
import com.torreza.core.RunningAppManager;
import com.torreza.core.AppLog;
import com.torreza.core.DisplayUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PowerConsumingFragment extends BaseFragment implements AppListAdapter.ItemListener {

    public RecyclerView recyclerView;
    private AppListAdapter adapter;
    private List<AppItem> items; // 当前显示的应用列表
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Notified in registration order; addListener keeps it free of nulls and duplicates.
     */
    List<PowerCheckCallback> listeners = new ArrayList<>();
    int linesCount = 3;
    int initialCount = 0;
    /**
     * In dp, since calculateLinesCount converts the screen width to dp before dividing by it.
     */
    int itemWidth = 120; // 每个应用项的宽度
    /**
     * Kept so onDestroyView can stop an unfinished load.
     */
    private Disposable subscription;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.b_, container, false);
        // Runs before onViewCreated, so the span count and GridLayoutManager use the width-based
        // value instead of the default 3.
        calculateLinesCount();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.ry);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        adapter = new AppListAdapter(getContext());
        adapter.setListener(this);
        Log.i("test","linesCount :"+linesCount);
        adapter.setSpanCount(linesCount);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), linesCount));
        recyclerView.setAdapter(adapter);
    }
    public void loadApps(){
        Observable.create(new ObservableOnSubscribe<AppItem>() {
            @Override
            public void subscribe(ObservableEmitter<AppItem> emitter) throws Exception {
                // The full list is read here and replaced by the emitted items at the end, so
                // listeners see the same apps the grid shows. An empty list gives count 0 and the
                // load completes at once.
                items = RunningAppManager.getInstance().getRunningApps();
                int count = Math.min(40,items.size());
                List<AppItem> newItems = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    newItems.add(items.get(i));
                    emitter.onNext(items.get(i));
                    try {
                        // The pause makes apps appear one by one; returning on interrupt skips
                        // onComplete, so neither the listeners nor the kill step run after
                        // disposal.
                        Thread.sleep(32);
                    } catch (InterruptedException e) {
                        // the view went and disposed the subscription
                        return;
                    }
                }
                items = newItems;
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AppItem>() {
            @Override
            public void onNext(AppItem item) {
                addItem(item);

            }

            @Override
            public void onSubscribe(Disposable d) {
                subscription = d;
            }

            void addItem(AppItem appItem){
                adapter.addItem(appItem);
            }

            @Override
            public void onComplete() {
                // Runs on the main thread after the last onNext, by which point items already
                // holds the trimmed list.
                for (PowerCheckCallback callback : listeners) {
                    callback.onAppsFound(items);
                }
                killShownApps();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public void killShownApps(){
        AppKiller appKiller = new AppKiller(PowerLightApplication.getAppContext());
        appKiller.killAppsAsync(adapter.getItems(), new AppKiller.KillCallback() {
            @Override
            public void onFinished() {
                // Posted on the main-looper handler whose pending callbacks onDestroy removes, so
                // notifyFinished does not run after destruction.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyFinished();
                    }
                }, 1000);
            }
        });
    }


    public void notifyFinished(){
        AppLog.log(new Object[]{"消失完毕"});
        for (PowerCheckCallback callback : listeners) {
            callback.onCheckComplete();
        }
    }

    public void addListener(PowerCheckCallback callback){
        if (callback != null && !listeners.contains(callback)){
            listeners.add(callback);
        }
    }
    public void removeListener(PowerCheckCallback callback){
        listeners.remove(callback);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass teardown so later notifications find no listeners.
        listeners.clear();
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 计算linesCount：每行可显示的应用个数（至少为 1）
     * @return 每行个数
     */
    public int calculateLinesCount(){
        int width = DisplayUtils2.px2dp(PowerLightApplication.getAppContext(), DisplayUtils2.getScreenSize().x);
        Log.i("test"," width: "+width);
        // A 360 dp wide screen gives 360 / 120 = 3 columns; a width under 120 dp gives 0, raised
        // to 1 below.
        linesCount = width /itemWidth;
        if (linesCount == 0){
            linesCount = 1;
        }
        AppLog.log(new Object[]{"一行linesCount=="+linesCount});
        return linesCount;
    }
}
