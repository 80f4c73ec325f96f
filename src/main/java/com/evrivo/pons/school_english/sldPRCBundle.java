/*
 * Reads resources from a PRC file in the app's assets through one stream, which open() marks at
 * its start so that each lookup can reset and read again. The resource count sits at byte 76, and
 * the table of type code, id and offset entries starts at byte 78. getResource scans the table
 * linearly on every call and sizes a match by the next entry's offset or the file end. It then
 * copies the bytes into the caller's buffer; open() must succeed first.
 */
package com.evrivo.pons.school_english;

import android.content.Context;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class sldPRCBundle implements sldPRC {

	private Context context;

	/**
	 * Set only after open() succeeds; getResource rejects earlier calls with error 515.
	 */
	private boolean opened = false;

	private DataInputStream stream;
	private InputStream original_stream;
	/**
	 * Byte count that available() reports at open; it is used as the mark limit and as the end of
	 * the last resource.
	 */
	private int fileSize;
	private int resourceCount;
	private String fileName;

	public sldPRCBundle(Context context) {
		this.context = context;
	}

	@Override
	public void close() throws sldExceptionResource {
		// A close before any open has no stream and does nothing.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				throw new sldExceptionResource(517);
			}
		}
		return;
	}

    /**
     * Repeats skip() until offset bytes have passed, because one skip() may skip fewer bytes. It
     * returns false when skip() makes no progress, as at end of stream. An offset of 0 calls
     * skip(0), which returns 0, so the result is false.
     */
    private static boolean skip_all(InputStream input, long offset)  throws IOException {
        long n = 0;
        do {
            long skipped_amount = input.skip(offset - n);
            if(skipped_amount == 0)
                return false;
            n+= skipped_amount;
            if(n >= offset)
                return true;
        }while(true);
    }

    /**
     * Reads in chunks of at most 1024 bytes until size bytes are in. It returns true only on
     * exactly size bytes and false if the stream ends first. A size of 0 makes one zero-length
     * read and returns true.
     */
    private static boolean read_all(byte[] bytes, InputStream input, int size)  throws IOException {

        int bytes_readed = 0, readSize = 1024;

        do{
            int rezult = input.read(bytes, bytes_readed, Math.min(size - bytes_readed, readSize));
            if(rezult == -1)
                break;
            bytes_readed += rezult;
        }while(bytes_readed < size);
            
        if(bytes_readed == size)
            return true;
        return false;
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
		be4 &= 0xff;

		// Example: "ABCD" gives 0x41424344. Each char is masked to its low byte, so a non-ASCII
		// char loses its high bits.
		int resTypePrc = be4 + be2 + be1 + be3;

		try {
			// Back to the mark at file start; skipping 78 bytes passes the header and the resource
			// count to the first table entry.
			stream.reset();
            boolean result = skip_all(stream, 78);
			if (!result)
				throw new sldExceptionResource(516);
			int offset = 0;
			// Every entry is read in full even when it doesn't match, so the stream stays aligned
			// on the next entry.
			for (int index = 0; index < resourceCount; index++) {
				int resTemp = HexUtils.readIntPrc(stream);
				int idTemp = HexUtils.readShortPrc(stream);
				offset = HexUtils.readIntPrc(stream);
				if (resTemp == resTypePrc && idTemp == resId) {
					int size = 0;
					// The next entry's offset is read only to get the size; offsets 1000 then 1400
					// give 400. The last entry runs to fileSize.
					if (index < (resourceCount - 1)) {
						HexUtils.readIntPrc(stream);
						HexUtils.readShortPrc(stream);
						size = HexUtils.readIntPrc(stream);
						size -= offset;
					} else {
						size = fileSize - offset;
					}
                    int last_size = size;
					// The stream has moved past the table, so it is reset and skipped to the
					// resource's absolute offset.
					stream.reset();
                    result = skip_all(stream, offset);
					if (!result)
						throw new sldExceptionResource(516);
					// With a null res, the call only checks that the resource is listed and
					// reachable.
					if (res != null) {
						res.size = size;
						// A large-enough caller buffer is reused, so res.data can be longer than
						// res.size.
						if (res.data == null || res.size > res.data.length)
							res.data = new byte[res.size];
                        
						result = read_all(res.data, stream, last_size);
						if (!result)
							throw new sldExceptionResource(516);
					}
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when no entry matches or when an I/O error was caught; both cases report 516.
		throw new sldExceptionResource(516);
	}

	@Override
	public void open(String bundleName, String createName)
			throws sldExceptionResource {
		fileName = createName + ".prc";
		try {
			original_stream = context.getAssets().open(fileName);
			stream = new DataInputStream(original_stream);
			fileSize = stream.available();
			// The mark limit of fileSize keeps the start reachable by reset() for every later
			// lookup.
			stream.mark(fileSize);
			// Skips header bytes 0-75; the resource count follows at byte 76.
			if (!skip_all(stream, 76))
				throw new sldExceptionResource(516);
			resourceCount = HexUtils.readShortPrc(stream);
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new sldExceptionResource(516);
		} catch (IOException e) {
			e.printStackTrace();
			throw new sldExceptionResource(516);
		}
		opened = true;
	}
}
