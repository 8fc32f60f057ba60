/*
 * Plain holder of text and image view references, plus a file's local availability and external
 * URL.
 */
package in.gov.evratra.govtresolutions;

import android.widget.ImageView;
import android.widget.TextView;

public class NewsItemViewHolder {
    public TextView txtDate, txtTitle, txtDesc, txtUniqueCode;
    public ImageView imageView;
    public boolean fileAvailableLocally;
    public String fileExternalUrl;
}
