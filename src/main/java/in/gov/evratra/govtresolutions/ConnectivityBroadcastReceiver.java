package in.gov.evratra.govtresolutions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver{

	@Override
    public void onReceive(Context context, Intent intent) {
    	// Builds a fresh notifier on every connectivity change; it sends only when a suspension
    	// was recorded. Its HTTP fetch runs on a thread of its own, off the main thread.
    	final NewGRNotifier newGRNotifier = new BackgroundServiceNewGRNotifier(context);
    	final PendingResult pendingResult = goAsync();
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			newGRNotifier.notifyIfServiceStateSuspended();
    			pendingResult.finish();
    		}
    	}).start();
    }
}
