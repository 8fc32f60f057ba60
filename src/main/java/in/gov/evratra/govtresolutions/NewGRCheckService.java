package in.gov.evratra.govtresolutions;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that checks for new GRs once a day on its own thread until destroyed.
 */
public class NewGRCheckService extends Service  implements
        NewGRsNotificationView, DownloadAsyncEventsListener<NewGRNotification> {

    /**
     * One day between checks.
     */
    private static final long WAIT_TIME_IN_MILLIS = NewGRDownloader.ONE_DAY_IN_MILLIS;
    private BackgroundServiceNewGRNotifier newGRNotifier;
    private volatile boolean stopped;
    private Thread thread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        newGRNotifier = new BackgroundServiceNewGRNotifier(this);
        newGRNotifier.setup();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The work runs off the main thread because runTask blocks, sleeping a whole day between
        // checks. One thread serves every start command.
        if (thread != null) return START_STICKY;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runTask();
                stopSelf();
            }
        });
        thread.start();
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    void runTask() {
        // onDestroy sets the stopped flag and interrupts the day-long sleep, so the loop ends after
        // the current check.
        while(!stopped) {
            synchronized (this) {
                newGRNotifier.notifyOfNewGR_SuspendingIfNoInternet();
                sleep();
            }
        }
    }

    void sleep() {
        try {
            Thread.sleep(WAIT_TIME_IN_MILLIS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
        if (thread != null) thread.interrupt();
    }

    @Override
    public void updateNotification(NewGRNotification newGRsNotification, String error) {}

    @Override
    public void handleProgress(int progressIndicator, int itemIndex) {}

    @Override
    public void handleCompletion(NewGRNotification result, String error, int itemIndex) {}
}
