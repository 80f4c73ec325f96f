// Stand-in for the maker's dictionary engine (com.evrivo.engine): PRC index reads.
package com.evrivo.engine;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the big-endian numbers of a Palm PRC index.
 */
public class HexUtils {

    public static int readShortPrc(DataInput in) throws IOException {
        return in.readUnsignedShort();
    }

    public static int readIntPrc(DataInput in) throws IOException {
        return in.readInt();
    }
}
