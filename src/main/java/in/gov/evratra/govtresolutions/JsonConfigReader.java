/*
 * Parses a JSON array of department objects into a Department array, one entry per array position.
 * departmentsFromJson builds the JSONArray, then each element is fetched as an object and read for
 * an integer id and English and Marathi names. Each failure is caught where it happens and its
 * text is stored for error(). The result is null when the text does not parse as an array, and an
 * individual slot is null when its element is not an object or lacks a field.
 */
package in.gov.evratra.govtresolutions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigReader implements ConfigReader {

    private static final String JSON_FIELD_DEPARTMENT_ID = "id";
    private static final String JSON_FIELD_DEPARTMENT_ENGLISH = "dept_en";
    private static final String JSON_FIELD_DEPARTMENT_MARATHI = "dept_mr";

    /**
     * Overwritten by each failure and not reset by a later successful call.
     */
    private String error;

    @Override
    public Department[] departmentsFromJson(String departmentsJsonString) {
        JSONArray departmentsJsonArray = departmentsJsonArray(departmentsJsonString);
        return departmentsJsonArray != null ? departmentsFromJsonArray(departmentsJsonArray) : null;
    }

    Department[] departmentsFromJsonArray(JSONArray departmentsJsonArray) {
        int length = departmentsJsonArray.length();
        // The result keeps the input length, so a bad element leaves null at its own index instead
        // of shifting later departments down.
        Department[] departments = new Department[length];
        for (int i=0; i<length; i++) {
            JSONObject departmentJsonObject = jsonObjectByArrayIndex(departmentsJsonArray, i);
            if (departmentJsonObject != null) {
                departments[i] = departmentFromJsonObject(departmentJsonObject);
            }
        }
        return departments;
    }

    Department departmentFromJsonObject(JSONObject departmentJsonObject)  {
        Department department = null;
        try {
            // getInt also accepts a numeric string, which is how the sample below stores id.
            department = new Department(
                    departmentJsonObject.getInt(JSON_FIELD_DEPARTMENT_ID),
                    departmentJsonObject.getString(JSON_FIELD_DEPARTMENT_ENGLISH),
                    departmentJsonObject.getString(JSON_FIELD_DEPARTMENT_MARATHI));
        } catch (JSONException e) {
            error = e.toString();
            e.printStackTrace();
        }
        return department;
    }

    JSONObject jsonObjectByArrayIndex(JSONArray jsonArray, int index) {
        JSONObject jsonObject = null;
        try { jsonObject = jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            error = e.toString();
            e.printStackTrace();
        }
        return jsonObject;
    }

    JSONArray departmentsJsonArray(String departmentsJsonString) {
        JSONArray departmentsJsonArray = null;
        try {
            departmentsJsonArray = new JSONArray(departmentsJsonString);
        } catch (JSONException e) {
            error = e.toString();
            e.printStackTrace();
        }
        return departmentsJsonArray;
    }

    public String error() {return error;}
/*
department item
{
	"dept_en": "Agriculture and Cooperation Department",
	"dept_mr": "कृषी  आणि सहकार विभाग",
	"id": "5"
}

json array:

[
    {
        "dept_mr": "Marathi dept ",
        "id": "6",
        "dept_en": "English dept"
    },
    {
        "dept_mr": "Marathi dept ",
        "id": "6",
        "dept_en": "English dept"
    },
    {
    	"dept_en": "Agriculture and Cooperation Department",
	"dept_mr": "कृषी  आणि सहकार विभाग",
	"id": "5"
    }
]

 */
}
