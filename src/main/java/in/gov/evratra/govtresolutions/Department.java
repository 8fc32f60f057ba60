/*
 * Holds a department's numeric id and its English and Marathi names.
 */
package in.gov.evratra.govtresolutions;

public class Department {

	private String departmentNameInEnglish;
	private String departmentNameInMarathi;
	private int id;
	
	public Department(int id, String departmentNameInEnglish, String departmentNameInMarathi) {
		this.id = id;
		this.departmentNameInEnglish = departmentNameInEnglish;
		this.departmentNameInMarathi = departmentNameInMarathi;
	}
	
	int id(){
		return id;
	}
	
	/**
	 * Pads ids 1 to 9 with a leading zero: 7 gives "07" and 12 gives "12". Zero and negative ids
	 * stay unpadded, so 0 gives "0".
	 */
	String twoDigitDepartmentIdString(){
		return (id>0 && id<10)?"0" + id:String.valueOf(id);
	}
	
	String departmentNameInEnglish(){
		return departmentNameInEnglish;
	}
	
	String departmentNameInMarathi(){
		return departmentNameInMarathi;
	}
}
