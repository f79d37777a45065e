/*
 * Reports free external storage in kilobytes, using the long-valued StatFs getters on API 18 and
 * later and the int ones before that.
 */
package mobi.alriro.lib.io;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageSpace {

	
	
	// Available space on external storage in KB, 0 when not mounted
	@SuppressWarnings("deprecation")
	public static long getAvailableSize() {
		long size = 0;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory(); 			
			StatFs stat = new StatFs(path.getPath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				size = getAvailableKb(stat);				
			} else {
				size = getAvailableKbLegacy(stat);				
			}

		}
		
		return size;
	}
	
	
	
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static long getAvailableKb(StatFs stat) {
		long size;
		
		// Both getters return long, so the product cannot overflow int.
		size = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
		
		return size;
	}
	
	
	
	
	
	private static long getAvailableKbLegacy(StatFs stat) {		
		stat.getBlockCount();
		// The cast widens before multiplying: 1,000,000 blocks of 4096 bytes is 4,096,000,000,
		// past the int range, and gives 4,000,000 KB.
		long size = (long)stat.getAvailableBlocks() * stat.getBlockSize() / 1024;
		
		return size;		
	}
	
	
	
}
