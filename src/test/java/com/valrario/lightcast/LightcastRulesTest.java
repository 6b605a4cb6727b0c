package com.valrario.lightcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules of the library that the app's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightcastRulesTest {

    @Test
    public void englishAddressesAreTransliteratedAndSearchListsJoined() {
        // OffersMapFragment and SinglePropertyActivity show addresses this way in English
        assertEquals("Plovdiv, ul. Shtastie 5, Zhk Yug", StringUtils.transliterate("Пловдив, ул. Щастие 5, Жк Юг", false));

        // PropertySearchRequest sends these lists; a null list is told apart from an empty one
        assertEquals("2,1", StringUtils.join(Arrays.asList(2, 1), ','));
        assertEquals("", StringUtils.join(new ArrayList<Long>(), ','));
        assertNull(StringUtils.join(null, ','));
        // SavedSearch reads the stored lists back
        assertEquals(Arrays.asList(4L, 7L), StringUtils.splitToLongs(",", "4,7"));
    }

    @Test
    public void loginDigestsAndTheirEncoding() throws Exception {
        // TokenRequest's secret and Session2's check use these; the server computes the same
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", com.valrario.lightcast.b.c.a("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", com.valrario.lightcast.b.b.a("abc"));
        assertEquals("aGk=", com.valrario.lightcast.b.a_2.a("hi".getBytes("UTF-8")));
        assertArrayEquals("hi".getBytes("UTF-8"), com.valrario.lightcast.b.a_2.a("aGk="));

        try {
            com.valrario.lightcast.b.a_2.a("%%not base64%%");
            fail("bad input accepted");
        } catch (com.valrario.lightcast.d.a_2 expected) {
        }
    }
}
