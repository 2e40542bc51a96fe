/*
 * Starts the gender setup screen with no intent and checks that the content view's texts are
 * exactly 男生 and 女生, in that order.
 */
package com.dallalin.bookreader.core.index.activity;

import com.dallalin.bookreader.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GenderSetupActivityTest {

    @Test
    public void showsTheTwoGenders() {
        GenderSetupActivity activity = Robolectric.buildActivity(GenderSetupActivity.class).setup().get();
        // The equality covers every text under the content root, so any other text in the layout
        // would fail it.
        assertEquals(Arrays.asList("男生", "女生"), TestHost.texts(activity.findViewById(android.R.id.content)));
    }
}
