/*
 * Adapts an array of Department values for a Spinner, filling one department_list_item TextView
 * per row with the name picked by the current configuration's language; the drop-down list reuses
 * the same row code.
 */
package in.gov.evratra.govtresolutions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows each department's name in a department_list_item row, in Marathi for the "mh" locale and
 * in English otherwise.
 */
public class DepartmentSpinnerAdapter extends ArrayAdapter<Department> {

	Context context;
    public DepartmentSpinnerAdapter(Context context, Department[] departments) {
        super(context, R.layout.department_list_item, departments);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; the cast to TextView below relies on the row
        // layout's root being a TextView itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_list_item, parent, false);
        }
        Department department = getItem(position);
        // The language is checked for every row, not once, and the comparison ignores case.
        boolean marathi = context.getResources().getConfiguration().locale.getLanguage()
                .equalsIgnoreCase(CommonConstants.LANGUAGE_CODE_MARATHI);
        ((TextView) convertView).setText(marathi ? department.departmentNameInMarathi()
                : department.departmentNameInEnglish());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
