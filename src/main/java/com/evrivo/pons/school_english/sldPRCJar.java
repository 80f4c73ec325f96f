/*
 * Loads each resource from its own asset file instead of one PRC archive. open() only records the
 * folder prefix, and getResource builds the file name and reads the whole asset into the caller's
 * buffer. Each asset is opened and closed within a call, so close() has nothing to release.
 */
package com.evrivo.pons.school_english;

import android.content.Context;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.IOException;
import java.io.InputStream;

public class sldPRCJar implements sldPRC {

	private String prefix;
	private Context context;
	private boolean opened = false;

	public sldPRCJar(Context c) {
		context = c;
	}

	@Override
	public void close() {
	}

	@Override
	public void getResource(sldResource res, String resType, int resId)
			throws sldExceptionResource {
		if (!opened)
			throw new sldExceptionResource(515);
		// asset name: prefix, type and the id as four upper-case hex digits
		String resource_name = prefix + resType;
		// The low 16 bits of resId become four upper-case hex digits; prefix "x/", type "TEXT" and
		// id 26 give "x/TEXT001A.BIN".
		for (int i = 16 - 4; i >= 0; i -= 4) {
			int j = (resId >> i) & 0xF;
			if (j < 10)
				resource_name += ((char) ('0' + j));
			else
				resource_name += ((char) ('A' + j - 10));
		}
		resource_name += ".BIN";

		int nRead = 0;
		InputStream stream = null;
		try {
			stream = context.getAssets().open(resource_name);
			if (stream == null) {
				if (res != null)
					res.size = 0;
				throw new sldExceptionResource(516);
			}
			if (res == null)
				return;

			// The size comes from available(), and a single read() must return all of it or the
			// call fails with 514.
			if(res.data == null || stream.available() > res.data.length) {
				res.data = new byte[stream.available()];
			}
            res.size = stream.available();
			nRead = stream.read(res.data, 0, res.size);
			if (nRead != res.size)
				throw new sldExceptionResource(514);
		} catch (IOException e) {
			throw new sldExceptionResource(514);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void open(String bundleName, String createName) {
		prefix = createName + "/";
		opened = true;
	}
}
