/*
 * Covers the search form: the department spinner, date fields filled by pickers and today buttons,
 * reset, validation messages, the query handed to the results screen, the Marathi switch, Up
 * navigation and the new-GR banner. Each test builds a fresh activity through open and reads the
 * form back from its views. A search is observed through the next started activity, whose
 * url_params extra is the query string; a null there means the form refused to search. DAY and
 * date are shared with the other test classes, so the dd/MM/yyyy format here has to match the text
 * the app shows.
 */
package in.gov.evratra.govtresolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchInputActivityTest {

    /**
     * The L makes the product long, so multiples stay long too: 400 * DAY is 34,560,000,000, far
     * above the int range.
     */
    static final long DAY = 24 * 3600 * 1000L;
    private SearchInputActivity search;

    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    static String date(long millis) {
        // Locale.ENGLISH keeps the output in Latin digits whatever the default locale, so it
        // matches the app's date fields.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(millis));
    }

    private SearchInputActivity open() {
        return search = Robolectric.setupActivity(SearchInputActivity.class);
    }

    private String text(int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    private void setText(int id, String text) {
        ((TextView) search.findViewById(id)).setText(text);
    }

    private Spinner departments() {
        return (Spinner) search.findViewById(R.id.department_selector);
    }

    private String department(int position) {
        // Asks the adapter for a fresh row with a null convertView, so the text comes from the
        // adapter and not from what the spinner shows.
        return ((TextView) departments().getAdapter().getView(position, null, departments())).getText().toString();
    }

    private String searchAndGetUrlParams() {
        search.findViewById(R.id.submit_search).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        // Null when the form started no activity, which is how a refused search shows up.
        return started == null ? null : started.getStringExtra("url_params");
    }

    @Test
    public void opensWithTheDepartmentsTheLast30DaysAndTheLanguageOfTheLocale() {
        open();
        // 13 entries: "All Departments" at position 0 plus twelve departments.
        assertEquals(13, departments().getCount());
        assertEquals("All Departments", department(0));
        assertEquals("Finance Department", department(3));
        assertEquals(date(System.currentTimeMillis() - 30 * DAY), text(R.id.select_start_date_view));
        assertEquals(date(System.currentTimeMillis()), text(R.id.select_end_date_view));
        // The toggle is off under the default, non-Marathi locale.
        assertEquals(false, ((ToggleButton) search.findViewById(R.id.switchLanguageToggleButton)).isChecked());
    }

    private void pick(int field, int year, int month, int day) {
        search.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 10 is shown as month 11.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void datePickersAndTodayButtonsFillTheDateFields() {
        open();
        String today = date(System.currentTimeMillis());
        pick(R.id.select_start_date_view, 2026, 10, 5);
        // In this case picking only the start also moved the end field to the same day.
        assertEquals("05/11/2026", text(R.id.select_start_date_view));
        assertEquals("05/11/2026", text(R.id.select_end_date_view));
        pick(R.id.select_end_date_view, 2026, 10, 20);
        assertEquals("05/11/2026", text(R.id.select_start_date_view));
        assertEquals("20/11/2026", text(R.id.select_end_date_view));

        search.findViewById(R.id.selectTodayForEndDateButton).performClick();
        assertEquals("05/11/2026", text(R.id.select_start_date_view));
        assertEquals(today, text(R.id.select_end_date_view));
        pick(R.id.select_end_date_view, 2026, 10, 20);
        // The start's today button sets both fields, replacing the end date picked just before.
        search.findViewById(R.id.selectTodayForStartDateButton).performClick();
        assertEquals(today, text(R.id.select_start_date_view));
        assertEquals(today, text(R.id.select_end_date_view));
    }

    @Test
    public void resetClearsTheFormAndSelectsTheFirstDepartment() {
        open();
        setText(R.id.search_title, "allowance");
        setText(R.id.search_unique_code, "202601041102");
        departments().setSelection(3);
        search.findViewById(R.id.reset_data).performClick();
        assertEquals("", text(R.id.search_title));
        assertEquals("", text(R.id.search_unique_code));
        // Reset restores the DD/MM/YYYY placeholder text, which validation treats as no date at
        // all.
        assertEquals("DD/MM/YYYY", text(R.id.select_start_date_view));
        assertEquals("DD/MM/YYYY", text(R.id.select_end_date_view));
        assertEquals(0, departments().getSelectedItemPosition());
    }

    @Test
    public void searchOpensResultsWithTheQueryOfTheForm() {
        open();
        departments().setSelection(3);
        setText(R.id.search_title, "allowance");
        // Position 3 is sent as department code 03; the dates are the defaults set on opening, and
        // lang_id=1 is the English setting.
        assertEquals("deptcode=03&grno=&startdate=" + date(System.currentTimeMillis() - 30 * DAY)
                + "&enddate=" + date(System.currentTimeMillis()) + "&issuedorupload=1&title=allowance&lang_id=1",
                searchAndGetUrlParams());
        setText(R.id.search_title, "pay & allowance");
        // The title is percent-encoded, a space as %20 and & as %26, so a title cannot split the
        // query.
        assertTrue(searchAndGetUrlParams().endsWith("&title=pay%20%26%20allowance&lang_id=1"));
        assertEquals(View.GONE, search.findViewById(R.id.inputErrorsTextView).getVisibility());
    }

    private void assertErrorShown(String error) {
        // A refused search starts nothing and shows its message on the form.
        assertNull(searchAndGetUrlParams());
        assertEquals(View.VISIBLE, search.findViewById(R.id.inputErrorsTextView).getVisibility());
        assertEquals(error, text(R.id.inputErrorsTextView));
    }

    @Test
    public void inputErrorsShowOnTheFormAndAUniqueCodeOverridesADateError() {
        open();
        search.findViewById(R.id.reset_data).performClick();
        // Right after reset both dates hold the placeholder, so the form has neither a unique code
        // nor a start date.
        assertErrorShown("**Insufficient input. Please add an unique-code or a valid start date.");
        setText(R.id.select_start_date_view, "10/11/2026");
        setText(R.id.select_end_date_view, "01/11/2026");
        assertErrorShown("**Chosen start-date cannot be after end-date");
        setText(R.id.select_start_date_view, "01/11/2026");
        // The end date is set to tomorrow, one DAY past now.
        setText(R.id.select_end_date_view, date(System.currentTimeMillis() + DAY));
        assertErrorShown("**Chosen end-date cannot be after today's date");

        // With a unique code the date error no longer blocks: the query carries grno, leaves both
        // dates empty and uses deptcode 0.
        setText(R.id.search_unique_code, "202601041102");
        assertEquals("deptcode=0&grno=202601041102&startdate=&enddate=&issuedorupload=1&title=&lang_id=1",
                searchAndGetUrlParams());
        assertEquals(View.GONE, search.findViewById(R.id.inputErrorsTextView).getVisibility());
    }

    @Test
    public void languageSwitchReopensTheScreenInMarathiAndResultsFollow() throws Exception {
        // Clicking the toggle shows a toast and starts the screen again instead of switching
        // language in place.
        open().findViewById(R.id.switchLanguageToggleButton).performClick();
        assertEquals("You have selected Marathi", ShadowToast.getTextOfLatestToast());
        Intent reopened = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchInputActivity.class.getName(), reopened.getComponent().getClassName());

        // Robolectric only records the restart, so the recorded intent is built into a new
        // activity here.
        search = Robolectric.buildActivity(SearchInputActivity.class, reopened).setup().get();
        assertTrue(((ToggleButton) search.findViewById(R.id.switchLanguageToggleButton)).isChecked());
        assertEquals("विभाग", text(R.id.department_select));
        assertEquals("सर्व विभाग", department(0));
        setText(R.id.search_unique_code, "202601041102");
        String urlParams = searchAndGetUrlParams();
        assertTrue(urlParams.endsWith("&lang_id=2"));

        // The Marathi query is passed on to the results screen to check that the results come back
        // in Marathi.
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class,
                new Intent().putExtra("url_params", urlParams)).setup().get();
        StandIn.finishAsyncTasks();
        assertEquals("राज्य शासकीय कर्मचाऱ्यांच्या महागाई भत्त्यात सुधारणा",
                ((TextView) results.findViewById(R.id.desc)).getText().toString());
    }

    /** Robolectric's host keeps no task, so this does what Android does for Up within one task. */
    @Implements(Activity.class)
    public static class ShadowTaskActivity extends ShadowActivity {
        /**
         * The activity this shadow is attached to, injected by Robolectric.
         */
        @RealObject Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            activity.startActivity(upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
            // True tells the caller that the navigation took place.
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowTaskActivity.class)
    public void upGoesToTheSplashScreen() {
        open();
        // android.R.id.home is the Up item, and the parent it leads to is SplashActivity.
        assertTrue(shadowOf(search).clickMenuItem(android.R.id.home));
        assertEquals(SplashActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    private void lastAccess(long millis) {
        RuntimeEnvironment.getApplication().getSharedPreferences("gr_preferences", 0).edit()
                .putLong("last_access_date", millis).commit();
    }

    private boolean bannerShown() {
        // Both the banner layout and its divider must be visible; either one alone counts as no
        // banner.
        return search.findViewById(R.id.notification_layout).getVisibility() == View.VISIBLE
                && search.findViewById(R.id.new_gr_divider_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bannerCountsTheGRsSinceTheLastAccessAndOpensThem() throws Exception {
        long lastAccess = System.currentTimeMillis() - 10 * DAY;
        lastAccess(lastAccess);
        open();
        // The banner's count is fetched by a queued task, so that task must run before the check.
        StandIn.finishAsyncTasks();
        assertTrue(bannerShown());
        assertEquals("4", text(R.id.new_grs_count_button));
        assertEquals(date(lastAccess), text(R.id.last_gr_access_date_textview));

        lastAccess = System.currentTimeMillis() - 400 * DAY;
        lastAccess(lastAccess);
        open();
        StandIn.finishAsyncTasks();
        // 10 days back gave 4 new GRs, while 400 days back gives more than 10, shown capped as
        // 10+.
        assertEquals("10+", text(R.id.new_grs_count_button));
        search.findViewById(R.id.new_grs_count_button).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        // The banner opens results from the last access date to today, with every other filter
        // left blank.
        assertEquals("deptcode=0&grno=&startdate=" + date(lastAccess) + "&enddate=" + date(System.currentTimeMillis())
                + "&issuedorupload=1&title=&lang_id=1", results.getStringExtra("url_params"));
    }

    @Test
    public void noBannerAfterAnAccessTodayOrWithTheServerDown() throws Exception {
        lastAccess(System.currentTimeMillis());
        open();
        StandIn.finishAsyncTasks();
        assertTrue(!bannerShown());

        lastAccess(System.currentTimeMillis() - 400 * DAY);
        // With the server down, the count request fails and the banner stays hidden instead of
        // showing an error.
        StandIn.stopServer();
        open();
        StandIn.finishAsyncTasks();
        assertTrue(!bannerShown());
    }
}
