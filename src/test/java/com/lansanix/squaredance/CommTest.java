/*
 * Robolectric tests of the two settings pages. Each agreement mode shows its own title and text
 * and closes on back. Feedback refuses blank input on the device but sends real text to ApiServer.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lansanix.squaredance.comm.SzFjFeedBackActivity;
import com.lansanix.squaredance.comm.SzFjYsZcActivity;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommTest {
    @Test
    public void eachAgreementPageShowsItsOwnText() {
        // "ysxy" runs the branch for any value other than "fwxy".
        for (String tostr : new String[]{"fwxy", "ysxy"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SzFjYsZcActivity.class).putExtra("tostr", tostr);
            Activity page = Robolectric.buildActivity(SzFjYsZcActivity.class, intent).setup().get();
            boolean fwxy = tostr.equals("fwxy");
            assertEquals(page.getString(fwxy ? R.string.fwxy_title : R.string.ysxy_title), ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(page.getString(fwxy ? R.string.fwxy_text : R.string.ysxy_text), ((TextView) page.findViewById(R.id.fj_text)).getText().toString());
            page.findViewById(R.id.back).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void feedbackReachesTheServerAndAnEmptyTextIsRefused() throws Exception {
        Wait.server();
        Activity page = Robolectric.setupActivity(SzFjFeedBackActivity.class);
        EditText text = page.findViewById(R.id.fj_text);
        text.setText("  ");
        page.findViewById(R.id.fj_send).performClick();
        // The refusal toast is shown at once, so no waiting is needed.
        assertEquals(page.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        text.setText("视频加载快一点");
        page.findViewById(R.id.fj_send).performClick();
        // The post finishes later, so the test waits for the success toast.
        Wait.until(() -> page.getString(R.string.feedback_ok).equals(ShadowToast.getTextOfLatestToast()));
        // The last saved entry must be exactly the sent text, and the blank attempt must never
        // have reached the server.
        assertEquals("视频加载快一点", ApiServer.FEEDBACK.get(ApiServer.FEEDBACK.size() - 1));
        assertFalse(ApiServer.FEEDBACK.contains("  "));
    }
}
