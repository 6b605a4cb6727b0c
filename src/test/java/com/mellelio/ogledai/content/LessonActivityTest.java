/*
 * Drives LessonActivity through its pager with the title button. At each of four pages it lets the
 * main looper run, then checks the pager index, the "page of" title and the matching radio button,
 * and records the resource id that each pager child's bitmap was created from. After the fourth
 * click the button shows the close drawable and the activity is finishing. The recorded ids must
 * equal the four bg tutorial drawables.
 */
package com.mellelio.ogledai.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellelio.ogledai.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorial: its four pictures in the app's language, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonActivityTest {

    @Test
    public void theTutorialPagesThroughItsFourPicturesAndTheLastNextCloses() {
        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class).setup().get();
        TextView title = (TextView) lesson.findViewById(R.id.title);
        RadioButton[] radios = {(RadioButton) lesson.findViewById(R.id.radioButton_1),
                (RadioButton) lesson.findViewById(R.id.radioButton_2),
                (RadioButton) lesson.findViewById(R.id.radioButton_3),
                (RadioButton) lesson.findViewById(R.id.radioButton_4)};
        ImageButton next = (ImageButton) lesson.findViewById(R.id.titleButton);
        // Collects resource ids across all pages. It is a set because the pager can hold more than
        // one page as children at once, so the same picture may be met on several iterations.
        Set<Integer> shown = new HashSet<>();

        for (int page = 0; page < 4; page++) {
            // Runs pending main-looper work so the page change from the previous click is applied
            // before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, lesson.pager.getCurrentItem());
            // page is zero-based and the title is one-based: page 0 expects the string formatted
            // with 1 and 4.
            assertEquals(lesson.getString(R.string.tutorial_page_of, page + 1, 4), title.getText().toString());
            assertTrue(radios[page].isChecked());
            for (int i = 0; i < lesson.pager.getChildCount(); i++) {
                ImageView picture = (ImageView) lesson.pager.getChildAt(i).findViewById(R.id.image_view);
                shown.add(shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId());
            }
            // Checked before each click, because the first three clicks must only page forward and
            // must not finish the activity early.
            assertFalse(lesson.isFinishing());
            next.performClick();
        }
        // By now the fourth click has happened, and the same button shows the close icon instead
        // of next.
        assertEquals(R.drawable.action_close, shadowOf(next.getDrawable()).getCreatedFromResId());
        assertTrue(lesson.isFinishing());
        // the app's language is bg: the bg pictures
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.tutorial_bg_1, R.drawable.tutorial_bg_2,
                R.drawable.tutorial_bg_3, R.drawable.tutorial_bg_4)), shown);
    }
}
