/*
 * Counts new GRs issued since a stored last-access time by querying a web service, but only when
 * that time lies at least two calendar days back; otherwise it reports 0 without any network call.
 * The request URL carries the last-access date and today's date as dd/MM/yyyy, a language id and a
 * page size. The response is read through the injected Downloader, the text of its first XML
 * element is parsed as a JSON array, and the array length is the count. Errors from downloading or
 * XML parsing are kept for error() and give a count of 0.
 */
package in.gov.evratra.govtresolutions;

import android.text.format.DateFormat;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewGRDownloader {

    /**
     * 24 * 3600 * 1000 = 86,400,000, small enough that the int multiplication does not overflow
     * before it widens to long.
     */
    static final long ONE_DAY_IN_MILLIS = 24 * 3600 * 1000;
    private static final CharSequence URL_DATE_FORMAT = "dd/MM/yyyy";

    private String error;
    private Downloader downloader;
    private HttpURLConnection httpUrlConnection;
    private String downloadBaseUrl;

    public NewGRDownloader(Downloader downloader, String downloadBaseUrl) {
        this.downloader = downloader;
        this.downloadBaseUrl = downloadBaseUrl;
    }

    public NewGRNotification downloadNewGRNotification(Long lastAccessEpochTimeInMillisSharedPreference, Long languageId) {
        long lastAccessEpochTimeInMillis = lastAccessEpochTimeInMillisSharedPreference;
        return dateDifferenceIsOverADay(lastAccessEpochTimeInMillis)
                ? new NewGRNotification(grCountByLastAccessDate(lastAccessEpochTimeInMillis, languageId), lastAccessEpochTimeInMillis)
                    : new NewGRNotification(0, lastAccessEpochTimeInMillis);
    }

    public String error() {return error;}

    private int grCountByLastAccessDate(long epochDateTimeInMillis, long languageId) {
        // Only the date of the last-access time is sent, since the pattern drops the time of day.
        String dateFormattedForUrl = DateFormat.format(URL_DATE_FORMAT, epochDateTimeInMillis).toString();
        return rowItemsCountFromJson(downloadData(downloadUrlByLastAccessDate(dateFormattedForUrl, languageId)));
    }

    /**
     * True only when the input's calendar day falls before yesterday, with both truncated to local
     * midnight. With today as day 10, an input at 23:00 on day 9 gives false and one at 23:00 on
     * day 8 gives true. On day 1, DAY_OF_MONTH - 1 is 0, which the lenient Calendar rolls back to
     * the previous month's last day.
     */
    boolean dateDifferenceIsOverADay(long timeInMillis) {
        Calendar inputDateCalendar = Calendar.getInstance();
        inputDateCalendar.setTimeInMillis(timeInMillis);
        //remove the time component
        inputDateCalendar.set(inputDateCalendar.get(Calendar.YEAR), inputDateCalendar.get(Calendar.MONTH), inputDateCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        inputDateCalendar.set(Calendar.MILLISECOND, 0);

        Calendar yesterdayCalendar = Calendar.getInstance();
        //yesterday
        yesterdayCalendar.set(yesterdayCalendar.get(Calendar.YEAR), yesterdayCalendar.get(Calendar.MONTH), yesterdayCalendar.get(Calendar.DAY_OF_MONTH) - 1, 0, 0, 0);
        yesterdayCalendar.set(Calendar.MILLISECOND, 0);

        return inputDateCalendar.compareTo(yesterdayCalendar) < 0;
    }

    private String downloadUrlByLastAccessDate(String lastAccessDate, long languageId) {
        return downloadBaseUrl + "?" + urlParams(lastAccessDate, languageId);
    }

    private String urlParams(String lastAccessDate, long languageId) {
        // Yields
        // DeptCode=0&grno=&StartDate=lastAccessDate&EndDate=today&IssuedOrUpload=1&Title=&lang_id=languageId&PageIndex=1&PageSize=11,
        // with the date slashes left unescaped.
        return "DeptCode=0".concat("&grno=").concat("&StartDate=").concat(lastAccessDate)
                .concat("&EndDate=").concat(DateFormat.format(URL_DATE_FORMAT, new Date()).toString())
                .concat("&IssuedOrUpload=1")
                .concat("&Title=")
                .concat("&lang_id=").concat(languageId + "")
                .concat("&PageIndex=1")
                .concat("&PageSize=").concat(pageSizeForNewGRs() + "");
    }

    /**
     * With at most 11 rows returned, the count stays at or below 11, one above the 10 that
     * notificationCountText shows before switching to "10+".
     */
    int pageSizeForNewGRs() {
        return 11;
    }

    private String downloadData(String urlString) {
        try {
            InputStream inputStream = downloader.downloadInputStream(urlString);
            // The error and connection are copied straight after the call, so error() reflects
            // this download and the finally block can disconnect even when no stream came back.
            error = downloader.error();
            httpUrlConnection = downloader.httpUrlConnection();
            if (inputStream == null) {
                return null;
            }
            return formatResponseAsString(inputStream);
        } catch (Exception e) {
            handleException(e);
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return null;
    }

    private String formatResponseAsString(InputStream inputStream) {
        try {
            String data = null;
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // A null encoding lets the parser detect it from the stream.
                xmlPullParser.setInput(inputStream, null);
                //the JSON data is the text of the first element in the response
                xmlPullParser.nextTag();
                // nextText throws if the element contains child elements rather than plain text,
                // and any failure leaves data null.
                data = xmlPullParser.nextText();
            } catch (XmlPullParserException e) {
                handleException(e);
            } catch (IOException e) {
                handleException(e);
            } catch (Exception e) {
                handleException(e);
            }
            return data;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int rowItemsCountFromJson(String resultsJson) {
        JSONArray itemsJsonArray = null;
        if (resultsJson != null) {
            try {
                itemsJsonArray = new JSONArray(resultsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Null or unparseable text counts as 0 new GRs.
        return itemsJsonArray != null ? itemsJsonArray.length() : 0;
    }

    private void handleException(Exception e) {
        error = e.toString();
        e.printStackTrace();
    }
}
