/*
 * Assembles a binary file from the asset folder named part, one resource per asset, for tests that
 * need a modified copy of the bundled base. Offsets are computed from the entry count before any
 * data is written, so the data is buffered separately and appended after the index.
 */
package com.evrivo.pons.school_english;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Packs a part of the bundled base into dir/part.prc in sldPRCFile's layout (76-byte header,
 * 2-byte count, 10-byte index entries, data), with text replaced in its resources on the way.
 */
final class Prc {
    static File build(Context context, File dir, String part, String text, String replacement) throws IOException {
        String[] names = context.getAssets().list(part);
        // Sorting makes the entry order independent of the order that list returns.
        Arrays.sort(names);
        ByteArrayOutputStream data = new ByteArrayOutputStream(), prc = new ByteArrayOutputStream();
        DataOutputStream index = new DataOutputStream(prc);
        index.write(new byte[76]);
        index.writeShort(names.length);
        for (String name : names) {
            index.writeBytes(name.substring(0, 4));
            index.writeShort(Integer.parseInt(name.substring(4, 8), 16));
            // Offset is 78 (header plus count) plus 10 per entry plus the bytes already buffered;
            // with 3 entries and a 100-byte first resource, the second resource starts at 208.
            index.writeInt(78 + 10 * names.length + data.size());
            try (InputStream in = context.getAssets().open(part + "/" + name)) {
                byte[] bytes = in.readAllBytes();
                String resource = new String(bytes, UTF_8);
                data.write(text != null && resource.contains(text) ? resource.replace(text, replacement).getBytes(UTF_8) : bytes);
            }
        }
        data.writeTo(prc);
        dir.mkdirs();
        File file = new File(dir, part + ".prc");
        Files.write(file.toPath(), prc.toByteArray());
        return file;
    }
}
