/*
 * Checks the splash screen, built freshly for each test through an ActivityController: the gothic
 * font and texts, the start button, the automatic move to search after five seconds, leaving early
 * by Back, and the feedback email chooser. Timing is tested by advancing the paused main looper
 * with idleFor, so no test waits in real time.
 */
package in.gov.evratra.govtresolutions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup runs the lifecycle through resume, so the delayed start is already pending when each
     * test begins.
     */
    private final ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
    private final SplashActivity splash = controller.get();

    @Test
    public void showsTitleSubtitleAndFootersInTheGothicFont() {
        Typeface gothic = Typeface.createFromAsset(splash.getAssets(), "fonts/gothic_c.TTF");
        int[] ids = {R.id.SplashTitle, R.id.SplashSubTitle, R.id.footerLine1, R.id.footerLine2,
                R.id.footerLine3, R.id.footerLine4, R.id.footerLine5};
        for (int id : ids) {
            assertEquals(gothic, ((TextView) splash.findViewById(id)).getTypeface());
        }
        assertEquals("Government Resolutions", ((TextView) splash.findViewById(R.id.SplashTitle)).getText().toString());
        assertEquals("Government of Maharashtra", ((TextView) splash.findViewById(R.id.SplashSubTitle)).getText().toString());
    }

    @Test
    public void startButtonOpensTheSearchScreenAndTheDelayThenOpensNothingMore() {
        splash.findViewById(R.id.start_app).performClick();
        assertEquals(SearchInputActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Six seconds is past the five-second delay; because the click is expected to have
        // cancelled it, no second start may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutTheButtonTheSearchScreenOpensAfterFiveSeconds() {
        // 4900 ms is just under the delay, and the 200 ms that follow take it to 5100 ms, just
        // past it, so together they bracket five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SearchInputActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingByBackBeforeFiveSecondsOpensNothing() {
        splash.onBackPressed();
        // Runs the rest of the lifecycle that Back leads to; this has to cancel the pending start.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void feedbackOpensAnEmailChooserToTheSupportAddressOrAToastWithoutAnEmailApp() {
        splash.sendFeedbackEmail(null);
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] {"gr-app-support@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // From here on, started intents must resolve to an installed app; none handles email, so
        // the second call shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.sendFeedbackEmail(null);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
