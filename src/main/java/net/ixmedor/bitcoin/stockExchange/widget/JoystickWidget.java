/*
 * Spring-back slider that reports its position to a listener every 100 ms while touched and
 * returns to 50 when released. A touch start subscribes an RxJava interval that ticks on the
 * computation scheduler and delivers on the main thread. A touch stop resets the bar and clears
 * every subscription, so reports arrive only while a finger holds the bar.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import logging.Logger;

import net.ixmedor.bitcoin.R;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class JoystickWidget extends ConstraintLayout {
    @BindView(R.id.joystick) SeekBar joystick;
    /**
     * Holds the tick subscription for the current touch. It is cleared rather than disposed, so it
     * stays usable for the next touch.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private JoystickListener listener;

    public JoystickWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.widget_joystick, this);
        ButterKnife.bind(this);
        setUpJoystick();
        setBackground(getContext().getDrawable(R.drawable.view_currency_button_right));
    }

    private void setUpJoystick() {
        joystick.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Moves are not reported here. The periodic ticks read the progress instead, so a bar
            // that is held but not moved still reports.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Each tick reads the progress at that moment, so a listener gets about ten
                // reports a second with the same value while the finger stays still.
                disposables.add(Flowable
                        .interval(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(notify -> notifyListener(seekBar, notify)));
            }

            private void notifyListener(SeekBar seekBar, Long notify) throws Exception {
                if (listener != null) {
                    listener.onJoystickMoved(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.log("onStopTrackingTouch");
                // The bar jumps back to 50 on release, and clearing stops the ticks, so the
                // listener is not called again until the next touch.
                seekBar.setProgress(50); //back to default value
                disposables.clear();
            }
        });
    }

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }

    public interface JoystickListener {
        void onJoystickMoved(int progress);
    }
}
