/*
 * Binds result items to rows of the result_item layout. Each row shows the code, date, description
 * and title, plus a PDF icon when the file is stored locally or a download icon otherwise. While a
 * download runs, the row shows a progress bar with text. Rows whose item is downloading report as
 * disabled, so they cannot be tapped until the download finishes.
 */
package in.gov.evratra.govtresolutions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<ResultItem> {
 
	Context context;
    public CustomListViewAdapter(Context context, int resourceId,
            List<ResultItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }
 
 
    /**
     * Must be false whenever isEnabled can return false for some row, so that the list checks
     * isEnabled for each position.
     */
    @Override
	public boolean areAllItemsEnabled() {
	    return false;
	}
    
    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).downloading();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItemViewHolder holder = null;
        ResultItem rowItem = getItem(position);
 
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused together with its cached view holder; the layout is inflated
        // and the child views are looked up only for new rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.result_item, null);
            holder = new NewsItemViewHolder();
            holder.txtUniqueCode = (TextView) convertView.findViewById(R.id.unique_code);
            holder.txtDate = (TextView) convertView.findViewById(R.id.issue_date);
            holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            
            convertView.setTag(holder);
        } else
            holder = (NewsItemViewHolder) convertView.getTag();
        
        holder.txtUniqueCode.setText(String.valueOf(rowItem.uniqueCode()));
        holder.txtDate.setText(rowItem.date());
        holder.txtDesc.setText(rowItem.getDesc());
        holder.txtTitle.setText(rowItem.getTitle());
        // The holder also keeps the URL and the local-availability flag, so both can be read from
        // the row's tag.
        holder.fileExternalUrl = rowItem.fileExternalUrl();
        holder.fileAvailableLocally = rowItem.fileIsAvailableLocally();
        if(holder.fileAvailableLocally)
        	holder.imageView.setImageResource(R.drawable.pdf_icon);
        else
        	holder.imageView.setImageResource(R.drawable.download_icon);
        
        // Visibility is set in both directions on every bind, because a recycled row may still
        // show the bar left by an earlier item.
        showHideProgressBar(rowItem.downloading(), convertView);
        return convertView;
    }

	void showHideProgressBar(boolean downloading, View convertView) {
		if(downloading){
			convertView.findViewById(R.id.listItemProgressBar).setVisibility(View.VISIBLE); 
			convertView.findViewById(R.id.listItemProgressText).setVisibility(View.VISIBLE);
		}
		else{
			convertView.findViewById(R.id.listItemProgressBar).setVisibility(View.GONE); 
			convertView.findViewById(R.id.listItemProgressText).setVisibility(View.GONE);
		}
	}
    
}
