// Stand-in for the maker's native morphology library (com.evrivo.morphology.jni): reads base forms
// from the plain morphology file of the base instead of native code.
package com.evrivo.morphology.jni;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The file holds one "form TAB base form TAB form name" line per word form; lines "#N text" give
 * info text N of the data (2 name, 3 short name). Forms match case-insensitively.
 */
public class Native {
    private final HashMap<String, ArrayList<String>> forms = new HashMap<String, ArrayList<String>>();
    private final HashMap<Integer, String> texts = new HashMap<Integer, String>();

    /**
     * Reads dataDir + name; 0 on success, 1 when the file cannot be read.
     */
    public int open(String dataDir, String name) {
        close();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataDir + name), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null;) {
                    String[] f = line.split("\t");
                    if (line.startsWith("#")) {
                        int space = line.indexOf(' ');
                        texts.put(Integer.valueOf(line.substring(1, space)), line.substring(space + 1));
                    } else if (f.length == 3) {
                        String key = f[0].toLowerCase();
                        if (!forms.containsKey(key))
                            forms.put(key, new ArrayList<String>());
                        forms.get(key).add(f[1]);
                        forms.get(key).add(f[2]);
                    }
                }
            } finally {
                in.close();
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    public void close() {
        forms.clear();
        texts.clear();
    }

    /**
     * Flat pairs of base form and form name, or null when the word is no known form.
     */
    public String[] getBaseForms(String word) {
        ArrayList<String> pairs = forms.get(word.toLowerCase());
        return pairs == null ? null : pairs.toArray(new String[pairs.size()]);
    }

    /** Info text index of the data, or null. */
    public String getText(int index) {
        return texts.get(index);
    }

    /** Number of word forms the data knows. */
    public int getFormCount() {
        return forms.size();
    }
}
