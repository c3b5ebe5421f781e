/*
 * Shows a splash ad with a skip counter that counts down from 3 seconds and then notifies a
 * listener, or notifies it sooner when the counter is tapped. CountdownTask reschedules itself on
 * the counter view once per second. finishAd uses the finished flag, so the listener fires at most
 * once, whichever path arrives first.
 */
package com.obnelor.consignor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelor.consignor.R;

public class SplashAdFragment extends Fragment {

    private TextView countView;

    private OnFinishListener listener;

    /**
     * Set on the first finish, after which later calls from the timer or from taps do nothing. If
     * no listener is set at that moment, the notification is never repeated.
     */
    private boolean finished = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_splash, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countView = view.findViewById(R.id.tv_count);
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAd();
            }
        });
        // Trace: the first tick runs on the next UI pass and shows 3, then 2 after one second and
        // 1 after two, and the count finishes at three seconds.
        countView.post(new CountdownTask(countView, 3));
    }

    /**
     * Should be called before the countdown ends, because finishAd notifies only once.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    private void finishAd() {
        if (!finished) {
            finished = true;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    /**
     * Each instance handles one tick and posts a fresh instance with one second fewer instead of
     * changing itself.
     */
    private class CountdownTask implements Runnable {
        private TextView countView;
        private int secondsLeft;

        public CountdownTask(TextView countView, int secondsLeft) {
            this.countView = countView;
            this.secondsLeft = secondsLeft;
        }

        @Override
        public void run() {
            if (secondsLeft == 0) {
                finishAd();
            } else {
                countView.setText(String.format("跳过 %s", secondsLeft));
                // Ticking continues after a tap; the finished flag absorbs the final call.
                countView.postDelayed(new CountdownTask(countView, secondsLeft - 1), 1000);
            }
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
