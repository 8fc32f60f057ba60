/*
 * Drives the new-GR check through Robolectric against the GR server that StandIn starts, with the
 * last access set 400 days back, which the tests expect to produce a "10+" notification. The tests
 * cover four paths: the check started by the search screen; the offline path that stores a
 * suspension flag instead of notifying; a single worker thread across repeated starts; and
 * connectivity broadcasts that resume a suspended check off the main thread. The service works on
 * its own thread, so each test polls the preferences or the notification shadow rather than only
 * idling the looper.
 */
package in.gov.evratra.govtresolutions;

import static in.gov.evratra.govtresolutions.SearchInputActivityTest.DAY;
import static in.gov.evratra.govtresolutions.SearchInputActivityTest.date;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NewGRNotificationTest {

    /**
     * Computed once per class load, so every test and the expected date text in
     * assertNewGRsNotified share one instant; the long DAY keeps 400 days from overflowing.
     */
    private static final long LAST_ACCESS = System.currentTimeMillis() - 400 * DAY;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The app's own preference file, written here to set up its state and read to observe what the
     * service did.
     */
    private final SharedPreferences preferences = application.getSharedPreferences("gr_preferences", Context.MODE_PRIVATE);
    private final NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void startServerAfterALongAbsence() throws Exception {
        StandIn.start();
        // commit writes synchronously, so the value is stored before any test step runs.
        preferences.edit().putLong("last_access_date", LAST_ACCESS).commit();
    }

    private void offline() {
        // A null active network is how the tests make the device look offline to the app.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits for work on the app's own threads, checking every 50 ms. */
    private static void await(int tries, BooleanSupplier done) throws InterruptedException {
        // Returns as soon as done holds, or after tries times 50 ms; it never fails itself, so the
        // assertion that follows reports a timeout.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) Thread.sleep(50);
    }

    /** The service's thread checks, then sleeps a day: wait for its check alone. */
    private void awaitCheck() throws InterruptedException {
        // Either outcome ends the wait: a posted notification on the online path or the suspension
        // flag on the offline path; 300 tries allow about 15 seconds.
        await(300, () -> shadowOf(notifications).size() > 0 || preferences.getBoolean("service_suspension_state", false));
    }

    private void assertNewGRsNotified() {
        Notification notification = shadowOf(notifications).getNotification(BackgroundServiceNewGRNotifier.NOTIFICATION_ID);
        assertEquals("10+ new govt. resolutions added", shadowOf(notification).getContentTitle());
        assertEquals("10+ GRs added since " + date(LAST_ACCESS), shadowOf(notification).getContentText());
        // The tap target is checked through the PendingIntent's saved intent, which names the
        // activity it opens.
        assertEquals(SearchInputActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void searchScreenStartsTheDailyCheckThatNotifiesOfNewGRsOpeningTheSearchScreen() throws Exception {
        Robolectric.setupActivity(SearchInputActivity.class);
        // Opening the search screen must have started the service, but Robolectric only records
        // the start, so the test builds and starts the service itself with that same intent.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(NewGRCheckService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NewGRCheckService.class, started).create().startCommand(0, 1);
        awaitCheck();
        assertNewGRsNotified();
    }

    @Test
    public void dailyCheckOfflineRecordsASuspensionInstead() throws Exception {
        offline();
        Robolectric.buildService(NewGRCheckService.class).create().startCommand(0, 1);
        awaitCheck();
        assertTrue(preferences.getBoolean("service_suspension_state", false));
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * Counts live threads whose stack has a NewGRCheckService.runTask frame, matching frame text
     * so the thread's name does not matter.
     */
    private static long checkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.toString().contains("NewGRCheckService.runTask"))).count();
    }

    @Test
    public void repeatedStartsRunOneCheckThatEndsWithTheService() throws Exception {
        // Counted first, so that threads still alive from other tests in the same JVM are not
        // charged to this one.
        long before = checkThreads();
        ServiceController<NewGRCheckService> service = Robolectric.buildService(NewGRCheckService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        awaitCheck();
        assertEquals(before + 1, checkThreads());
        service.destroy();
        // Destroying the service has to end its worker; 100 tries, about 5 seconds, are allowed
        // for the thread to exit.
        await(100, () -> checkThreads() <= before);
        assertEquals(before, checkThreads());
    }

    private void connectivityChanges() {
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Notes the thread that posts each notification. */
    @Implements(NotificationManager.class)
    public static class ShadowThreadNotingNotificationManager extends ShadowNotificationManager {
        /**
         * Static so the test can read it without reaching the shadow instance that Robolectric
         * creates.
         */
        static Thread postingThread;

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            postingThread = Thread.currentThread();
            super.notify(tag, id, notification);
        }
    }

    @Test
    @Config(shadows = ShadowThreadNotingNotificationManager.class)
    public void connectivityChangeNotifiesOffTheMainThreadAfterASuspensionAndClearsIt() throws Exception {
        // Sets the suspension that an earlier offline check would have left.
        preferences.edit().putBoolean("service_suspension_state", true).commit();
        connectivityChanges();
        // The flag being cleared is the sign that the resumed check has run.
        await(300, () -> !preferences.getBoolean("service_suspension_state", false));
        assertNewGRsNotified();
        // The posting thread must differ from the main looper's thread, so the network work and
        // the notification happen in the background.
        assertNotSame(Looper.getMainLooper().getThread(), ShadowThreadNotingNotificationManager.postingThread);
        assertFalse(preferences.getBoolean("service_suspension_state", true));
    }

    @Test
    public void connectivityChangeWithoutASuspensionNotifiesNothing() throws Exception {
        connectivityChanges();
        // 40 tries, about 2 seconds, bound the wait for a notification that must not arrive; a
        // longer wait would only slow the passing case.
        await(40, () -> shadowOf(notifications).size() > 0);
        assertEquals(0, shadowOf(notifications).size());
    }
}
