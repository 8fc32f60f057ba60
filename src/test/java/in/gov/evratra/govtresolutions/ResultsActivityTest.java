/*
 * Exercises the results screen against the GR server that StandIn starts, with the app's
 * AsyncTasks queued so that each test decides when page loads and downloads run. open builds the
 * activity with the url_params query the search screen sends and runs the first load; the helpers
 * then read rows, icons and status lines straight off the view tree. Setup empties the local
 * download folder so every row starts undownloaded, and it turns touch mode on before any activity
 * is built.
 */
package in.gov.evratra.govtresolutions;

import static in.gov.evratra.govtresolutions.SearchInputActivityTest.DAY;
import static in.gov.evratra.govtresolutions.SearchInputActivityTest.date;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    private static final String FIRST_PDF = "202601041101.pdf";
    private ResultsActivity results;

    @Before
    public void startServerWithNoDownloadsInTouchMode() throws Exception {
        StandIn.start();
        // Set before any activity exists, so that the views inflated later start out in touch
        // mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        File folder = new File(ResultItem.LOCAL_STORAGE_URL);
        // mkdirs comes first because listFiles returns null for a missing folder, which the loop
        // below would fail on.
        folder.mkdirs();
        for (File file : folder.listFiles()) file.delete();
    }

    /** Opens the results with the query that the search screen sends for this title and start date. */
    private void open(String title, String startDate) {
        results = Robolectric.buildActivity(ResultsActivity.class, new Intent().putExtra("url_params",
                "deptcode=0&grno=&startdate=" + startDate + "&enddate=" + date(System.currentTimeMillis())
                        + "&issuedorupload=1&title=" + title + "&lang_id=1")).setup().get();
        // Runs the queued first-page request now, so the rows exist when open returns.
        StandIn.finishAsyncTasks();
    }

    private void open() {
        // Default query: no title, and a window from 30 days ago to today.
        open("", date(System.currentTimeMillis() - 30 * DAY));
    }

    private ListView list() {
        return (ListView) results.findViewById(R.id.resultsList);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // ListView holds children only for visible rows, so a list position becomes a child index
        // by subtracting the first visible position; position 5 with first visible 3 is child 2.
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    private int icon(int position) {
        // Compares the resource id the drawable was created from, since two loads of one image are
        // different Drawable objects.
        return shadowOf(((ImageView) row(position).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int position) {
        list().performItemClick(row(position), position, position);
    }

    private void longPress(int position) {
        // Calls the registered long-click listener directly, passing the position as both position
        // and id.
        list().getOnItemLongClickListener().onItemLongClick(list(), row(position), position, position);
    }

    @Test
    public void firstPageShowsItsRowsAndTheCountLineAndSavesTheLastAccess() throws Exception {
        open();
        // 10 rows make one full page, so the count line asks the user to scroll for more.
        assertEquals(10, list().getCount());
        View row = row(0);
        assertEquals("202601041101", text(row, R.id.unique_code));
        assertEquals(date(System.currentTimeMillis() - 3 * DAY), text(row, R.id.issue_date));
        assertEquals("General Administration Department", text(row, R.id.title));
        assertEquals("Holidays for the offices of the State Government for the next year", text(row, R.id.desc));
        assertEquals(R.drawable.download_icon, icon(0));
        assertEquals("10 results, scroll down for more", text(results.getWindow().getDecorView(), R.id.recordsCountTextView));
        long lastAccess = results.getSharedPreferences("gr_preferences", 0).getLong("last_access_date", 0);
        // Opening the results records the access time; a value within 60 seconds of now counts as
        // just saved.
        assertTrue(System.currentTimeMillis() - lastAccess < 60000);
    }

    @Test
    public void nextPagesLoadAsTheListScrollsUntilAShortPage() throws Exception {
        open();
        // The first display queues the next page load; running it gives 12 rows, meaning the
        // second page held only 2, fewer than 10, which ends paging and changes the count line.
        StandIn.finishAsyncTasks();
        assertEquals(12, list().getCount());
        assertEquals("202601041112", ((ResultItem) list().getItemAtPosition(11)).uniqueCode());
        assertEquals("12 results, all shown", text(results.getWindow().getDecorView(), R.id.recordsCountTextView));
    }

    @Test
    public void statusLineTellsOfNoResultsAndOfTheServersError() throws Exception {
        open("no such title", date(System.currentTimeMillis() - 30 * DAY));
        assertEquals(View.VISIBLE, results.findViewById(R.id.statusTextView).getVisibility());
        assertEquals("**No results available for the selected criteria. Please widen the search criteria.",
                text(results.getWindow().getDecorView(), R.id.statusTextView));

        // A start date with month 31 makes the request fail, and the status line shows the
        // download error text.
        open("", "31/31/2026");
        assertEquals(View.VISIBLE, results.findViewById(R.id.statusTextView).getVisibility());
        assertEquals(CommonConstants.DOWNLOAD_ERROR, text(results.getWindow().getDecorView(), R.id.statusTextView));
    }

    @Test
    public void tapDownloadsTheRowsPdfWithItsProgressAndTurnsItsIconToPdf() throws Exception {
        open();
        tap(0);
        // The download task is still only queued here, so the visible progress bar is the state
        // before any bytes arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.listItemProgressBar).getVisibility());
        StandIn.finishAsyncTasks();
        byte[] served;
        // The expected bytes are fetched straight from the server, so the comparison holds
        // whatever PDF it serves.
        try (InputStream pdf = new URL("http://localhost:8089/pdf/" + FIRST_PDF).openStream()) {
            served = pdf.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(ResultItem.LOCAL_STORAGE_URL, FIRST_PDF).toPath()));
        assertEquals("Downloading GR.. 100%", text(row(0), R.id.listItemProgressText));
        assertEquals(View.GONE, row(0).findViewById(R.id.listItemProgressBar).getVisibility());
        assertEquals(R.drawable.pdf_icon, icon(0));
    }

    @Test
    public void failedDownloadShowsTheErrorAndLeavesTheRowToTapAgain() throws Exception {
        open();
        StandIn.finishAsyncTasks();
        // Stopped after the page has loaded, so only the download meets a refused connection.
        StandIn.stopServer();
        tap(0);
        StandIn.finishAsyncTasks();
        assertEquals(CommonConstants.DOWNLOAD_ERROR, text(results.getWindow().getDecorView(), R.id.statusTextView));
        assertEquals(R.drawable.download_icon, icon(0));
        // The row stays enabled so that a later tap can retry.
        assertTrue(list().getAdapter().isEnabled(0));
        // No partial file may remain, because a file's presence is what marks a row as downloaded,
        // as the next test shows.
        assertTrue(!new File(ResultItem.LOCAL_STORAGE_URL, FIRST_PDF).exists());
    }

    @Test
    public void tapOnADownloadedRowOpensItsPdfOrToastsWithoutAReader() throws Exception {
        File pdf = new File(ResultItem.LOCAL_STORAGE_URL, FIRST_PDF);
        // Four bytes are enough: the row is shown as downloaded because the file is there,
        // whatever it holds.
        Files.write(pdf.toPath(), new byte[] {'%', 'P', 'D', 'F'});
        open();
        assertEquals(R.drawable.pdf_icon, icon(0));
        tap(0);
        Intent view = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());

        // From here on, started intents must resolve to an installed app, and none handles PDF, so
        // the second tap takes the no-reader path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(0);
        assertEquals("PDF reader not found on the device. Install a pdf-reader and retry.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSharesADownloadedRowAndToastsBeforeDownload() throws Exception {
        File pdf = new File(ResultItem.LOCAL_STORAGE_URL, FIRST_PDF);
        Files.write(pdf.toPath(), new byte[] {'%', 'P', 'D', 'F'});
        open();
        longPress(0);
        Intent chooser = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a file URI built from the path.
        assertEquals(Uri.parse("file://" + pdf.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        longPress(1);
        assertEquals("Sharing is available after download. Use normal clicks to download the file.",
                ShadowToast.getTextOfLatestToast());
        // Row 1 has no file, so the long press only shows a toast and starts nothing.
        assertTrue(shadowOf(results).getNextStartedActivity() == null);
    }
}
