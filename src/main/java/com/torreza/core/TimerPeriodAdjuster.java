/*
 * Rewrites the timing fields of a timer task object by reflection on a repeating cycle of 18
 * calls. Each adjustTimerTask call reads the shared static phase and, at the odd phases 5 through
 * 17, changes the task's period (and, below Android N, its next run time). It then advances phase
 * modulo 18. setPhaseReset restarts the cycle.
 */
package com.torreza.core;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * 按阶段调整TimerTask的执行时间和周期
 */
public class TimerPeriodAdjuster {
    public static int phase = 0;
    private static Object lock = new Object();

    public static void setPhaseReset(boolean isReset) {
        synchronized (lock) {
            if (isReset) {
                // A value of -1 makes the next adjustTimerTask call change nothing and move phase
                // to 0, one call later than a reset to 0.
                phase = -1;
            } else {
                phase = 0;
            }
        }
    }

    public static void adjustTimerTask(Class taskClass, Object taskInstance) {
        if (taskClass == null) {
            throw new IllegalArgumentException("TimeTask class must not null!!!");
        }
        // 在特定阶段通过反射修改TimerTask的下次执行时间和周期

        if (phase == 5) {
            setTaskTiming(taskClass, taskInstance, 600, 1200);
        } else if (phase == 7 || phase == 9) {
            setTaskTiming(taskClass, taskInstance, 400, 1200);
        } else if (phase == 11) {
            setTaskTiming(taskClass, taskInstance, 600, 400);
        } else if (phase == 13 || phase == 15) {
            setTaskTiming(taskClass, taskInstance, 400, 400);
        } else if (phase == 17) {
            setTaskTiming(taskClass, taskInstance, 1300, 400);
        }

        synchronized (lock) {
            //阶段在0到17之间循环
            phase = (++phase) % 18;
        }
    }

    private static void setTaskTiming(Class taskClass, Object taskInstance, long millisInterval, long period) {
        try {
            // On N and later only the period field is written, and millisInterval is not applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Field fieldPeriod = taskClass.getDeclaredField("period");
                fieldPeriod.setAccessible(true);
                fieldPeriod.setLong(taskInstance, period);
            } else {
                Field fieldWhen = taskClass.getDeclaredField("when");
                fieldWhen.setAccessible(true);
                long when = fieldWhen.getLong(taskInstance);
                Field fieldPeriod = taskClass.getDeclaredField("period");
                fieldPeriod.setAccessible(true);
                long originalPeriod = fieldPeriod.getLong(taskInstance);
                // The stored next time minus the old period gives the previous run, and adding
                // millisInterval re-bases the next run from it. Example: when 10000, old period
                // 1200 and millisInterval 400 give a new when of 9200.
                fieldWhen.setLong(taskInstance, when - originalPeriod + millisInterval);
                fieldPeriod.setLong(taskInstance, period);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
