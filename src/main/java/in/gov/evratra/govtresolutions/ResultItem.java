/*
 * Holds one search result's display fields and works out, once at construction, where its file
 * would sit on external storage and whether it is already there. The constructor derives the file
 * name from the URL, then the local path, then an existence check, so each step depends on the one
 * before. The local-availability and downloading flags can be changed later by callers; existence
 * is not checked again by this class.
 */
package in.gov.evratra.govtresolutions;

import android.os.Environment;

import java.io.File;

public class ResultItem {
	
	/**
	 * Evaluated once when the class loads, so later changes to external storage do not change it.
	 */
	public static final String LOCAL_STORAGE_URL = Environment.getExternalStorageDirectory().toString()  + "/download/gom-gr/";

	private int imageId;
	
	private String uniqueCode;
	
	private String date;
	
	private String title;
	
	private String desc;

	private String fileExternalUrl;
	
	private String fileName;
	
	private String fileLocalPath;
	
	private boolean fileIsAvailableLocally;
	
	private boolean downloading;

	public ResultItem(String uniqueCode, String date, int imageId, String title, String desc, String fileExternalUrl) {
		this.uniqueCode = uniqueCode;
		this.date = date;
		this.imageId = imageId;
		this.title = title;
		this.desc = desc;
		
		this.fileExternalUrl = fileExternalUrl;
		this.fileName = fileNameFromPath(this.fileExternalUrl);
		this.fileLocalPath = fileLocalPath(this.fileName);
		this.fileIsAvailableLocally = fileAvailableLocally(this.fileLocalPath);
		this.downloading = false;
	}
	
	String uniqueCode(){
		return uniqueCode;
	}

	private String fileNameFromPath(String fileExternalUrl) {
		return fileExternalUrl.substring(fileExternalUrl.lastIndexOf(File.separator) + 1);
	}

	private String fileLocalPath(String fileName) {
		return LOCAL_STORAGE_URL + fileName;
	}

	private boolean fileAvailableLocally(String fileLocalPath) {
		File file = new File(fileLocalPath);
		return file.exists();
	}

	public String date() {
		return this.date ;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public String toString(){
		return this.title + "\n" + this.desc;
	}

	public String fileExternalUrl() {
		return this.fileExternalUrl;
	}
	
	public String fileName() {
		return this.fileName;
	}

	public String fileLocalPath() {
		return this.fileLocalPath;
	}

	public boolean fileIsAvailableLocally() {
		return this.fileIsAvailableLocally;
	}
	
	/**
	 * Overwrites the value found at construction, without checking the disk.
	 */
	public void fileAvailableLocally(boolean availableLocally) {
		this.fileIsAvailableLocally = availableLocally;
	}
	
	public void downloading(boolean downloading){
		this.downloading = downloading;
	}
	
	public boolean downloading(){
		return this.downloading;
	}
 
}
