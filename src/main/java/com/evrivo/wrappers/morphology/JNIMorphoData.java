/*
 * Wraps a native morphology library to turn a word into its base forms, each listed with the form
 * names that lead to it. open must run before getBaseForms, since getBaseForms uses the Native
 * instance that open creates, and close releases that instance. getBaseForms normalizes the word,
 * reads a flat array of pairs, and merges the pairs by base form.
 */
package com.evrivo.wrappers.morphology;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.morphology.WordForm;
import com.evrivo.morphology.jni.Native;
import com.evrivo.pons.school_english.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Morphology core backed by the native morphology library. Gets base forms
 * of words.
 */
public class JNIMorphoData implements IMorphologyCore {

	Native nativeMorpho;

	/**
	 * Gets an instance of IDictionaryInfo object for this morphology core.
	 */
	@Override
	public final IDictionaryInfo getDictionaryInfo() {
		return new MorphoDictionaryInfo(this);
	}

	@Override
	public final void open(String dataDir, String dictionaryFullResName, sldTranslatorListener[] listeners, sldPRC p) throws sldExceptionResource {
		if(nativeMorpho == null)
			nativeMorpho = new Native();
		// Any nonzero status from the native open is raised as an sldExceptionResource.
		if(nativeMorpho.open(dataDir + "/", dictionaryFullResName) != 0) {
			throw new sldExceptionResource(516);
		}
	}

	@Override
	public final void close() {
		if(nativeMorpho != null)
			nativeMorpho.close();
	}

	@Override
	public WordForm[] getBaseForms(String word) {

		word = Utils.normalizeWord(word);

		// pairs of base form and form name
		String[] stringsArray = nativeMorpho.getBaseForms(word);

		WordForm[] wordForms = null;

		// When the native call finds no forms, the caller gets null, not an empty array.
		if(stringsArray == null) {
			return wordForms;

		} else {

			// merging forms
			HashMap<String, ArrayList<String>> forms = new HashMap<String, ArrayList<String>>();
			// Example: the pairs go/inf, go/past, go/inf give go → [inf, past], since repeated
			// names are skipped; an odd trailing element is ignored.
			for(int i = 0; i < stringsArray.length / 2; i++) {
				ArrayList<String> formArray = forms.get(stringsArray[i * 2]);
				if(formArray == null)
					formArray = new ArrayList<String>();
				if(!formArray.contains(stringsArray[i * 2 + 1]))
					formArray.add(stringsArray[i * 2 + 1]);
				forms.put(stringsArray[i * 2], formArray);
			}
			wordForms = new WordForm[forms.size()];
			int count = 0;
			// The result follows HashMap iteration order, not the native order.
			for(String form : forms.keySet()) {
				WordForm wordForm = new WordForm();
				wordForm.word = form;
				ArrayList<String> formNames = forms.get(wordForm.word);
				wordForm.formNames = new String[formNames.size()];
				wordForm.formNames = formNames.toArray(wordForm.formNames);
				wordForms[count] = wordForm;
				count++;
			}

			return wordForms;
		}
	}
}
