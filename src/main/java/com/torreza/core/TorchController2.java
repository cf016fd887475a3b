/*
 * Drives the flash as a steady light, a timer blink or a countdown blink at six preset speeds, and
 * reports changes to listeners. The public methods set the manual and running flags, stop
 * whichever blink engine is active, and then switch the light. onTorchChanged records each
 * reported state in torchOn and moves the mode code that listeners receive. Listener calls are
 * posted to the main thread.
 */
package com.torreza.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪光灯常亮与闪烁控制
 */
public class TorchController2 implements TorchCallback, FlashController {

	/**
	 * Phase of the countdown blink: each tick flips it and switches the light to match.
	 */
	private boolean phaseOn;
	private Timer timer;
	private TimerTask blinkTask;
	private boolean started;
	/**
	 * torchOn is the last state passed to onTorchChanged. manual marks a steady light, and running
	 * marks a timer blink.
	 */
	private boolean torchOn, manual, running;
	/**
	 * Read once, when countdown is built below, since field initializers run in textual order.
	 * Later speeds go through setInterval.
	 */
	private long interval = 1000;
	ArrayList<TorchListener> listeners;

	private TorchController3 torch;
	private int mode = 0; // 0 = undef, 1 = manual, 2 = blink

	/**
	 * Cleared during a direct setFlash call from a tick, so a tick arriving before that call
	 * returns does nothing.
	 */
	private boolean active = true;

	/**
	 * Set when scheduleBlink gets a delay of 0; isSos reads it.
	 */
	private boolean rapidBlink;

	/** The level of the countdown blink that runs (1 to 6), 0 when none does. */
	private int level;

	Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The last level notice posted, kept so that a newer one can drop it while it is still
	 * pending.
	 */
	private Runnable levelNotice;

	public static FlashController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The JVM creates INSTANCE once, when getInstance first touches this class.
	 */
	static class InstanceHolder {
		public static final FlashController INSTANCE = new TorchController2();
	}

	@Override
	public void attach(Context context) {
		// The started flag makes TorchController.start run only once per instance, however often
		// attach is called.
		if (!started) {
			started = true;
			TorchController.start(context, this);
		}
	}

	/**
	 * 设置模式
	 */
	@Override
	public void startBlink(long delay) {
		level = 0;
		manual = false;
		running = false;
		phaseOn = true;

		// Stops a countdown blink before the timer blink takes over.
		if (countdown != null) {
			countdown.cancel();
		}

		// running was cleared just above, so this branch always runs. If a blinkTask already
		// exists, scheduleBlink keeps it, and its old period wins over delay.
		if (running == false) {
			running = true;

			if (manual)
				manual = false;

			scheduleBlink(delay);
			ServerConfig.torchOn = true;
		}
	}

	/**
	 * 调节闪烁间隔
	 */
	@Override
	public void setLevel(int level) {
		this.level = level;
		manual = true;
		running = false;
		// Ends a timer blink first, so the two engines never drive the light at once.
		stopTimer();
		ServerConfig.torchOn = true;

		// Levels 1 to 6 map to 1000, 800, 700, 500, 300 and 200 ms; any other value keeps the
		// current interval. Each tick flips the light, so at level 4 it stays on for 500 ms and
		// off for 500 ms.
		if (level == 1) {
			countdown.setInterval(1000);
		} else if (level == 2) {
			countdown.setInterval(800);
		} else if (level == 3) {
			countdown.setInterval(700);
		} else if (level == 4) {
			countdown.setInterval(500);
		} else if (level == 5) {
			countdown.setInterval(300);
		} else if (level == 6) {
			countdown.setInterval(200);
		}

		// The countdown is cancelled and restarted so that the new interval takes effect.
		if (countdown != null) {
			countdown.cancel();
		}

		if (countdown != null) {
			countdown.start();
		}

	}

	@Override
	public void start() {
		level = 0;
		manual = false;
		running = true;
		phaseOn = false;

		if (countdown != null) {
			countdown.cancel();
		}

		// manual was cleared just above, so this always runs. It ends any blink and leaves manual
		// true and running false, which onTorchChanged reads as a steady light.
		if (manual == false) {
			manual = true;

			if (running == true) {
				running = false;
				stopTimer();
			}

			ServerConfig.torchOn = true;

			if (torch != null) {
				torch.turnOn();
			} else {
				TorchController.setFlash(true, false);
			}
		}
	}

	/**
	 * 模式的时间
	 */
	@Override
	public void toggleBlink(long delay) {
		level = 0;
		if (countdown != null) {
			countdown.cancel();
		}

		// When no blink is running, this starts one; a delay of 0 gives the 200 ms rapid blink.
		// Otherwise it stops the timer and turns the light off.
		if (running == false) {
			running = true;

			if (manual)
				manual = false;

			scheduleBlink(delay);
			ServerConfig.torchOn = true;
		} else {
			running = false;
			stopTimer();

			ServerConfig.torchOn = false;

			if (torch != null) {
				torch.turnOff();
			} else {
				TorchController.setFlash(false, false);
			}
		}
	}

	@Override
	public void toggleLight() {
		if (countdown != null) {
			countdown.cancel();
		}

		// When manual is false, start() lights the torch steadily. Otherwise stop() runs, which
		// also resets the level and all flags.
		if (manual == false) {
			manual = true;

			if (running == true) {
				running = false;
				stopTimer();
			}

			start();
			ServerConfig.torchOn = true;
		} else {
			manual = false;

			stop();
			ServerConfig.torchOn = false;
		}
	}

	@Override
	public void stop() {
		level = 0;
		manual = false;
		// With manual and running both false, the off report that follows moves the mode to 0 in
		// onTorchChanged.
		running = false;

		phaseOn = false;

		stopTimer();

		if (countdown != null) {
			countdown.cancel();
		}

		ServerConfig.torchOn = false;

		if (torch != null) {
			torch.turnOff();
		} else {
			TorchController.setFlash(false, false);
		}
	}

	private void notifyLevel(final int level) {
		if (listeners == null || listeners.size() == 0) {
			return;
		}

		if (mainHandler == null) {
			return;
		}

		// Dropping the pending notice means a burst of changes delivers only the latest level.
		if (levelNotice != null) {
			mainHandler.removeCallbacks(levelNotice);
		}

		levelNotice = new Runnable() {

			@Override
			public void run() {
				for (TorchListener listener : listeners) {
					listener.onIntensityChanged(level);
				}
			}

		};

		mainHandler.post(levelNotice);
	}

	private void notifyState(final boolean state) {
		if (listeners == null || listeners.size() == 0) {
			return;
		}

		// Each state is posted separately, so listeners see every change in order.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (TorchListener listener : listeners) {
					listener.onStateChanged(state);
				}
			}
		});

	}

	/**
	 * The total length is Integer.MAX_VALUE, and onFinish restarts the timer, so the blink runs
	 * until it is cancelled.
	 */
	CountdownTimer countdown = new CountdownTimer(Integer.MAX_VALUE, interval) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (active == false)
				return;
			AppLog.error(" : " + millisUntilFinished);
			if (phaseOn == false) {
				phaseOn = true;

				if (torch != null) {
					torch.turnOn();
				} else {
					active = false;
					TorchController.setFlash(true, false);
				}
			} else {
				phaseOn = false;

				if (torch != null) {
					torch.turnOff();
				} else {
					active = false;
					TorchController.setFlash(false, false);
				}
			}

			active = true;
		}

		@Override
		public void onFinish() {
			// Restarting here keeps the blink going past the end of the timer's span.
			if (countdown != null) {
				countdown.cancel();
			}

			if (countdown != null) {
				countdown.start();
			}

		}
	};

	@Override
	public void onTorchChanged(boolean on) {
		torchOn = on;
		notifyState(on);

		// Steady on from mode 0 or 2 moves to mode 1. Off with neither a steady light nor a blink
		// moves to mode 0. A blink turning on moves to mode 2. The off flashes of a blink match no
		// branch, so the mode stays 2.
		if ((mode == 0 || mode == 2) && manual && !running && on) {
			mode = 1;
			// Sends the mode code (0, 1 or 2), not the level field of 1 to 6.
			notifyLevel(1);
		} else if ((mode == 1 || mode == 2) && !on && !manual && !running) {
			mode = 0;
			notifyLevel(0);
		} else if ((mode == 1 || mode == 0) && !manual && running && on) {
			mode = 2;

			if (rapidBlink) {
				notifyLevel(2);
			}
		}
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public boolean isSos() {
		// True only during a timer blink that was started with a delay of 0.
		return running && rapidBlink;
	}

	@Override
	public void onError(String error) {

	}

	@Override
	public void removeListener(TorchListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Duplicates are allowed, so a listener added twice is called twice; removeListener drops only
	 * one occurrence.
	 */
	@Override
	public void addListener(TorchListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<TorchListener>();
		}
		listeners.add(listener);
	}

	private void stopTimer() {
		// Clearing rapidBlink makes isSos return false.
		rapidBlink = false;
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so it is dropped, and scheduleBlink creates
			// a new one.
			timer.cancel();
			timer = null;
		}
		if (blinkTask != null) {
			// A TimerTask can be scheduled only once, so the next blink needs a new BlinkTask.
			blinkTask = null;
		}
	}

	private void scheduleBlink(long delay) {
		if (timer == null)
			timer = new Timer();

		if (blinkTask == null) {
			long period;
			if (delay == 0) {
				rapidBlink = true;
				period = 200;
			} else {
				rapidBlink = false;
				period = delay;
			}
			blinkTask = new BlinkTask();
			// The first run happens at once. Each later run starts period ms after the previous
			// one ends, so a delay of 0 gives a run every 200 ms.
			timer.schedule(blinkTask, 0, period);
		}
	}

	class BlinkTask extends TimerTask {

		boolean firstRun = true;

		public BlinkTask() {

		}

		@Override
		public void run() {
			if (firstRun) {
				// Called once, with the state seen at the first run.
				TimerPeriodAdjuster.setPhaseReset(torchOn);
				firstRun = false;
			}

			if (rapidBlink) {
				// The superclass of BlinkTask is TimerTask, so the adjuster receives
				// TimerTask.class and this task.
				TimerPeriodAdjuster.adjustTimerTask(this.getClass()
						.getSuperclass(), this);
			}

			// Flips based on torchOn, the last reported state, not phaseOn. If no report arrives
			// between runs, the same command is sent again.
			if (torchOn) {
				if (torch != null) {
					torch.turnOff();
				} else {
					TorchController.setFlash(false);
				}
			} else {
				if (torch != null) {
					torch.turnOn();
				} else {
					TorchController.setFlash(true);
				}
			}
		}
	};

}
