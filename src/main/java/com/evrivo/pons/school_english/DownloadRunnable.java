/*
 * Downloads up to six files for a StreamingBase in up to three attempts, skipping indexes already
 * listed as done. It reports the outcome through StreamingBase.reportStatus: 0 when cancelled, 1
 * on success, 2 on failure after onDownloadFailed. Each file is written under its name with a .tmp
 * suffix, and the final name is passed along. owner.downloadedSize starts from the given position.
 */
package com.evrivo.pons.school_english;

import android.util.Log;

import java.util.ArrayList;

final class DownloadRunnable implements Runnable
{
	final StreamingBase owner;
	final long position;
	/**
	 * Entries are compared with boxed int values, so they must be Integer for contains to match.
	 */
	final ArrayList doneIndexes;
	/**
	 * Both arrays need at least six entries, because the loop reads indexes 0 to 5.
	 */
	final String[] urls, fileNames;
	final long totalSize;
	final int mode;
	
	DownloadRunnable(StreamingBase base, long currentPosition, ArrayList done, String[] fileUrls, String[] localFileName, long fullSize, int destMode )
	{
		this.owner = base;
        this.position = currentPosition;
        this.doneIndexes = done;        
        this.urls = fileUrls;
        this.fileNames = localFileName;
        this.totalSize = fullSize;
        this.mode = destMode;                  
	}

	@Override
	public void run()
	{
		// start from the size already downloaded
		this.owner.downloadedSize = this.position;
        int retry = 0;
        Exception error;
		
		while (true)
		{
			retry++;
			error = null;
			
            // download each file, stopping at the first failure
            for (int i = 0; i < 6; i++)
            {
                try
                {
                    if (!this.owner.cancelled) if (!this.doneIndexes.contains(i)) 
                    {
                    	owner.downloadFile(this.urls[i], "/" + this.fileNames[i]+".tmp", this.totalSize, this.mode, this.fileNames[i]);
                    }
                }
                catch (Exception ex)
                {
	            	error = ex;
	            	Log.e(getClass().getName(), "Unable to initialize the download for fileUrl=" + this.urls[i], ex);
	            	// One failure ends the current attempt; the remaining files wait for the next
	            	// attempt.
	            	break;
                }
            }

            if (this.owner.cancelled)
            {
                StreamingBase.reportStatus(0, "");
                return;
            }

            if (!this.owner.cancelled) if (null == error)
            {
            	StreamingBase.reportStatus(1, "NO_ERROR");
            	return;
            }
            	
            // After the third failed attempt the loop ends. Otherwise the thread waits three
            // seconds before retrying.
            if (!this.owner.cancelled && retry >= 3)
            {
            	break;
            }

	        try
	        {
	        	Thread.sleep(3000);
	        }
	        catch (InterruptedException e)
	        {
	        	e.printStackTrace();
	        }
		}

		// unable to download the file
		owner.onDownloadFailed();
		StreamingBase.reportStatus(2, (null == error) ? null : error.getMessage());
	}
		
}
