/*
 * Checks ViewPropertyAnimatorImpl on a plain View set as an activity's content. Time advances
 * through the paused choreographer in 10 ms steps of the main looper. A shared listener appends
 * start, end, cancel and repeat to events, so each test can assert the exact order of callbacks.
 * The tests cover a fluent chain reaching its end values, a cancel that freezes the value partway,
 * and a newer alpha request that cancels a running alpha group.
 */
package com.peldanex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.peldanex.animation.Animator2;
import com.peldanex.animation.AnimatorListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Fluent property animation of a view shown in an activity, run by the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewPropertyAnimatorImplTest {
    /**
     * The tests compare events as a whole list, so any extra callback, including repeat, fails
     * them.
     */
    private final List<String> events = new ArrayList<String>();
    private final AnimatorListener recorder = new AnimatorListener() {
        @Override
        public void onAnimationStart(Animator2 animation) {
            events.add("start");
        }

        @Override
        public void onAnimationEnd(Animator2 animation) {
            events.add("end");
        }

        @Override
        public void onAnimationCancel(Animator2 animation) {
            events.add("cancel");
        }

        @Override
        public void onAnimationRepeat(Animator2 animation) {
            events.add("repeat");
        }
    };
    private View view;
    private ViewPropertyAnimatorImpl animator;

    @Before
    public void setUp() {
        // With the choreographer paused, frames run only as the looper clock advances, so run()
        // decides how far an animation gets. It is set before the activity is built.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        activity.setContentView(view);
        animator = new ViewPropertyAnimatorImpl(view);
    }

    /** Runs the main looper frame by frame: the paused choreographer draws a frame as time passes. */
    private static void run(long millis) {
        // Steps in 10 ms. A millis value that is not a multiple of 10 rounds up, so run(105) idles
        // 11 times, for 110 ms.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void fluentCallsAnimateTheViewToTheirEndValues() {
        view.setTranslationX(10f);
        // translationXBy adds 30 to the current 10, so the end value is 40. Alpha goes from 1 to
        // 0.25 over 200 ms.
        animator.setDuration(200).setListener(recorder).alpha(0.25f).translationXBy(30f);
        // Alpha is untouched until the looper runs, so nothing has changed synchronously.
        assertEquals(1f, view.getAlpha(), 0f);
        run(100);
        // At 100 of 200 ms, alpha lies strictly between its start and end values.
        assertTrue(view.getAlpha() < 1f && view.getAlpha() > 0.25f);
        // 500 more ms is well past the 200 ms duration, so by now the animation has ended.
        run(500);
        assertEquals(0.25f, view.getAlpha(), 1e-4f);
        assertEquals(40f, view.getTranslationX(), 1e-4f);
        assertEquals(Arrays.asList("start", "end"), events);
    }

    @Test
    public void cancelStopsTheRunningGroupWhereItIs() {
        animator.setDuration(1000).setListener(recorder).alpha(0f);
        run(500);
        // Cancelling at 500 of 1000 ms holds alpha where it is. The listener hears cancel and then
        // end.
        animator.cancel();
        float stopped = view.getAlpha();
        assertTrue(stopped > 0f && stopped < 1f);
        // Another 1000 ms shows that nothing resumes after the cancel.
        run(1000);
        assertEquals(stopped, view.getAlpha(), 0f);
        assertEquals(Arrays.asList("start", "cancel", "end"), events);
    }

    @Test
    public void aNewerRequestCancelsAGroupLeftWithNothingToAnimate() {
        animator.setDuration(1000).setListener(recorder).alpha(0f);
        run(500);
        // alpha(1f) takes over the running group's only property. That leaves the group with
        // nothing to animate, so it is cancelled at once, before any frame: cancel and end are
        // already recorded.
        animator.alpha(1f);
        assertEquals(Arrays.asList("start", "cancel", "end"), events);
        run(1500);
        // The newer request carries alpha back to 1 within the 1500 ms that follow.
        assertEquals(1f, view.getAlpha(), 1e-4f);
    }
}
