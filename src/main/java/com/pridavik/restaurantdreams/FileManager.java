/*
 * Lists the files in Restaurants/Documents on external storage, creating the folder if it is
 * missing, and caches their paths so callers can fetch each one by index after readDocumentsFolder
 * returns the count.
 */
package com.pridavik.restaurantdreams;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
* @brief Manages file input/output. 
*/
public class FileManager {
	private static List<String> fileList = new ArrayList<String>();

	public static int  readDocumentsFolder(){
		int ret =0;
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File (sdCard+"/Restaurants/Documents/");
		if(dir.exists() || dir.mkdirs()){
		    File files[] = dir.listFiles();
			fileList.clear();
			// listFiles gives null when the folder can't be read; the list then stays empty.
			if (files != null)
			for (File file : files){
				fileList.add(file.getPath());					
			}
			ret = fileList.size();			
		}
		else{
            Log.e("Restaurants", "Unable to create documents directory (" + dir.getPath() + ").");
        }
		return ret;
	}
	
	/**
	 * Any out-of-range index, including one used before the first read, gives an empty string.
	 */
	public static String getDocumentsFile(int i){
		if(i >= 0 && i < fileList.size())
			return fileList.get(i);
		return "";
	}
		
}
