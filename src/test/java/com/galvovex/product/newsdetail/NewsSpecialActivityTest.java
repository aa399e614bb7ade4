/*
 * Checks under Robolectric that NewsSpecialActivity, started with the string extra
 * "specialnodeid", keeps that value in its specialNodeId field. It also checks that the activity
 * starts finishing only when its back image is clicked.
 */
package com.galvovex.product.newsdetail;

import android.content.Intent;

import com.galvovex.product.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsSpecialActivityTest {

    @Test
    public void opensWithItsNodeAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSpecialActivity.class)
                .putExtra("specialnodeid", "33");
        NewsSpecialActivity activity = Robolectric.buildActivity(NewsSpecialActivity.class, intent).setup().get();
        assertEquals("33", activity.specialNodeId);
        // The activity must not be finishing after setup, so the finish seen after the click comes
        // from the click.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.img_special_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
