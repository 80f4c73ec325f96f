/*
 * Refreshes the download status line as "part X of N" and sets the bar's secondary progress. Both
 * come from the shared StreamingBase counters, read at the moment this runs.
 */
package com.evrivo.pons.school_english;

final class DownloadProgressUpdater implements Runnable
{
	final StreamingBase owner;	
	final float total;

	DownloadProgressUpdater(StreamingBase base, float total)
	{
		this.owner = base;
		this.total = total;
	}
	
	@Override
	public void run()
	{
		this.owner.statusText.setText(this.owner.context.getString(R.string.str_part) + " " +
							this.owner.currentPart + " " +
							this.owner.context.getString(R.string.str_of) + " " +
							this.owner.partCount);
        // Example: 30 bytes in finished parts plus 20 in the current file, over a total of 200,
        // gives 0.25, shown as 25.
        float progress = (owner.downloadedSize + owner.currentFileProgress) / total;
		this.owner.progressBar.setSecondaryProgress((int)(progress * 100));
	}

}
