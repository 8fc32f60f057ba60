/*
 * Adapts download completion events to a NewGRsNotificationView, passing result and error straight
 * through. Progress events are ignored and the item index is unused.
 */
package in.gov.evratra.govtresolutions;

public class NewGRsNotificationAsyncEventsListener  implements DownloadAsyncEventsListener<NewGRNotification> {

    private NewGRsNotificationView newGRsNotificationView;

    public NewGRsNotificationAsyncEventsListener(NewGRsNotificationView newGRsNotificationView)  {
        this.newGRsNotificationView = newGRsNotificationView;
    }

    @Override
    public void handleProgress(int progressIndicator, int itemIndex) {

    }

    @Override
    public void handleCompletion(NewGRNotification result, String error, int itemIndex) {
        newGRsNotificationView.updateNotification(result, error);
    }
}
