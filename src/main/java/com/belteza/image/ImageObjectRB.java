/*
 * Resource bundle for image objects that serves the parent's key and label pairs plus translated
 * labels for align and size. The merged table is built on the first call and cached in a static
 * field that every instance shares.
 */
package com.belteza.image;

import com.belteza.api.Language;
import com.belteza.api.data.DataObjectRB;

public class ImageObjectRB extends DataObjectRB {

	private static Object[][] results = null;
	
	protected Object[][] getContents()
	{
		if (results == null) {
			Object[][] dataArray = super.getContents();
			
			// Two extra rows hold the keys added after the copied parent entries.
			results = new Object[dataArray.length+2][2];
			for (int i = 0; i < dataArray.length; i++) {
				for (int t= 0; t < dataArray[i].length; t++) {
					results[i][t] = dataArray[i][t];
				}
			}
			
			results[dataArray.length][0] = "align";
			results[dataArray.length][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "align");
			
			results[dataArray.length+1][0] = "size";
			results[dataArray.length+1][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "size");
		}
		
		return results;
	}
}
