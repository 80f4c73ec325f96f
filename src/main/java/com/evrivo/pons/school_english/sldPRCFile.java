/*
 * Reads resources from a PRC file on disk through RandomAccessFile. open() reads the whole table
 * once into per-entry ids, offsets and sizes, where each size is the distance to the next offset,
 * or to the file end for the last entry. It also builds an index of runs of equal consecutive type
 * codes. getResource searches every run whose code matches, scans that run's ids, seeks and reads
 * the bytes.
 */
package com.evrivo.pons.school_english;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class sldPRCFile implements sldPRC {

	private File file;
	private RandomAccessFile accessFile;
	private String path;
	private int resourceCount;
	private int fileSize;

	private boolean opened = false;
	/**
	 * codes[k] is the type of the k-th run and firstIndexes[k] its first table index; the run ends
	 * at firstIndexes[k+1], or at resourceCount for the last run.
	 */
	private int[] codes;
	private int[] ids;
	private int[] offsets;
	private int[] sizes;
	private int[] firstIndexes;

	/**
	 * The file pointer right after opening, which is 0; table offsets are counted from here.
	 */
	private long dataOffset;

	/**
	 * Moves relative to the current position; seeking past the end is allowed, so it returns true.
	 */
	private boolean skipBytes(long offsetBytes) throws IOException {
		accessFile.seek(accessFile.getFilePointer() + offsetBytes);
		return true;
	}

	@Override
	public void close() throws sldExceptionResource {
		try {
			if (accessFile != null)
				accessFile.close();
		} catch (IOException e) {
			throw new sldExceptionResource(517);
		}
		return;
	}

	@Override
	public void getResource(sldResource res, String resType, int resId)
			throws sldExceptionResource {

		if (opened == false)
			throw new sldExceptionResource(515);
		// resource type as a big-endian four-character code
		int be1 = resType.charAt(0);
		be1 = be1 & 0xff;
		be1 = be1 << 24;
		int be2 = resType.charAt(1);
		be2 = be2 & 0xff;
		be2 = be2 << 16;
		int be3 = resType.charAt(2);
		be3 = be3 & 0xff;
		be3 = be3 << 8;
		int be4 = resType.charAt(3);
		be4 = be4 & 0xff;

		int resTypePrc = be1 + be2 + be3 + be4;

		try {
			for (int i = 0; i < codes.length; i++) {
				if (codes[i] == resTypePrc) {
					// Example: firstIndexes {0, 3} with resourceCount 5 gives run 0 indexes 0-2
					// and run 1 indexes 3-4.
					for (int p = firstIndexes[i]; p < ((i < (codes.length - 1)) ? firstIndexes[i + 1]
							: resourceCount); p++) {
						if (ids[p] == resId) {
							// Seeking to dataOffset and then moving by the entry's offset gives
							// the resource's absolute position.
							accessFile.seek(dataOffset);
							skipBytes(offsets[p]);
							if (res != null) {
								res.size = sizes[p];
								// A large-enough caller buffer is reused, so data can be longer
								// than size.
								if (res.data == null || res.size > res.data.length)
									res.data = new byte[res.size];
								// readFully throws EOFException on a short file, which ends in
								// error 516.
								accessFile.readFully(res.data, 0, sizes[p]);
							}
							return;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An unknown type or id and an I/O error all end here with 516.
		throw new sldExceptionResource(516);
	}

	@Override
	public void open(String bundleName, String createName)
			throws sldExceptionResource {
		// A slash is added only when missing, so "dir" and "a" give "dir/a.prc".
		path = (bundleName.endsWith("/") ? bundleName : (bundleName + "/"))
				+ createName + ".prc";

		file = new File(path);
		try {
			accessFile = new RandomAccessFile(file, "r");
			// The length is cast to int, so offsets and sizes are kept as ints.
			fileSize = (int) accessFile.length();
			dataOffset = accessFile.getFilePointer();
			skipBytes(76);
			resourceCount = HexUtils.readShortPrc(accessFile);
			ids = new int[resourceCount];
			offsets = new int[resourceCount];
			sizes = new int[resourceCount];
			ArrayList<Integer> codeList = new ArrayList<Integer>(10);
			ArrayList<Integer> firstIndexList = new ArrayList<Integer>(10);
			int codeCache = -1;
			for (int i = 0; i < resourceCount; i++) {
				int code = HexUtils.readIntPrc(accessFile);
				// A new run starts at the first entry, even if its code is -1, and at each change
				// of type code.
				if (i == 0 || code != codeCache) {
					codeList.add(new Integer(code));
					codeCache = code;
					firstIndexList.add(new Integer(i));
				}
				ids[i] = HexUtils.readShortPrc(accessFile);
				offsets[i] = HexUtils.readIntPrc(accessFile);
				// Each entry's size is set once the next entry's offset is known.
				if (i > 0)
					sizes[i - 1] = offsets[i] - offsets[i - 1];
			}
			// The last entry runs to the end of the file. A count of zero makes this index -1,
			// which throws ArrayIndexOutOfBoundsException out of open().
			sizes[resourceCount - 1] = fileSize - offsets[resourceCount - 1];
			codes = new int[codeList.size()];
			firstIndexes = new int[codeList.size()];
			for (int i = 0; i < codes.length; i++) {
				codes[i] = codeList.get(i).intValue();
				firstIndexes[i] = firstIndexList.get(i).intValue();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new sldExceptionResource(516);
		} catch (IOException e) {
			e.printStackTrace();
			throw new sldExceptionResource(516);
		}
		// Set only after the whole table has been read.
		opened = true;
	}
}
