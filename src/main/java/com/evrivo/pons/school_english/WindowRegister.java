/*
 * Handles serial-number entry for registration. Three EditText parts live in a static array, and
 * their text is cached in static strings so fillFields can restore it after the view is rebuilt.
 * setupFields must run first: readFields, fillFields, hideKeyboard and registerSerial all use the
 * array. registerSerial joins the prefix and the parts and registers them with the engine. On
 * success it starts SerialCheckActivity, marking whether the serial belongs to the current
 * dictionary.
 */
package com.evrivo.pons.school_english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrivo.engine.sldRegistration;
import com.evrivo.guard.ui.SerialCheckActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowRegister {

	/**
	 * Shared by every caller and overwritten by each setupFields call, so only the last bound view
	 * is used.
	 */
	static EditText[] fields = new EditText[3];
	/**
	 * d1 to d3 hold the last text read from the three parts. SerialStrPref caches the prefix for
	 * the life of the process.
	 */
	private static String d1,d2,d3, SerialStrPref;
	private WindowRegister() {
		
	}
	
	public static String getSerialPrefix(Context context) {
		// Computed once; later calls return the cached value even when given a different context.
		if (SerialStrPref == null) {
			String tmp = context.getString(R.string.SerialStrPref);
			String tmp2 = "A1";
			// When the SerialStrPref resource is empty, the suffix comes from another resource
			// referenced by a numeric id.
			if (tmp.compareTo("")==0) {
				SerialStrPref= tmp2 + context.getString(2131034234);
			} else {
				SerialStrPref = tmp2 + context.getString(R.string.SerialStrPref);
			}
		}
		return SerialStrPref;
	}
	public static void clearInputs() {
		d1 = "";
		d2 = "";
		d3 = "";

	}
	  public static void setupFields(View view,Context context) {
	        fields[0] = (EditText) view.findViewById(R.id.serial_part1);
	        fields[0].setNextFocusDownId(R.id.serial_part2);
	        fields[1] = (EditText) view.findViewById(R.id.serial_part2);
	        fields[1].setNextFocusDownId(R.id.serial_part3);
	        fields[2] = (EditText) view.findViewById(R.id.serial_part3);


	        // Only the first two parts get watchers; the last part has none.
	        fields[0].addTextChangedListener(new RegisterFirstFieldWatcher());
	        fields[1].addTextChangedListener(new RegisterSecondFieldWatcher());
			new KeyboardManager(context);
			for (int i = 0; i < fields.length; i++)
	        {
	            EditText editText = fields[i];
	            // The last part gets the IME "done" action and the others get "next", matching the
	            // focus chain 1 to 2 to 3.
	            boolean lastOnly = (i == (fields.length - 1));
	            // IME action and numeric input type are set via reflection
	            try
	            {
	                Class<?>  editorInfoClass = Class.forName("android.view.inputmethod.EditorInfo");
	                Field imeOptionField;
	                if (lastOnly) {
	                	imeOptionField = editorInfoClass.getField("IME_ACTION_DONE");
	                } else {
	                	imeOptionField = editorInfoClass.getField("IME_ACTION_NEXT");
	                }
	                Field inputType = editorInfoClass.getField("TYPE_CLASS_NUMBER");
	                // The fields are static, so getInt(null) reads them without an instance.
	                int imeOptions = imeOptionField.getInt(null); 
	                int iType = inputType.getInt(null);
	                Method m1 = editText.getClass().getMethod("setImeOptions", int.class);
	                Method m2 = editText.getClass().getMethod("setInputType", int.class);
	                m1.invoke(editText, imeOptions);
	                m2.invoke(editText, iType);
	            }
	            catch (Exception ex){}
	        }
		}
	/**
	 * fields must be bound and the activity's application must be an EvriVoApplication, or the
	 * cast and the reads fail.
	 */
	public static void registerSerial(DialogUtils dialogUtils1) {
		Activity activity = dialogUtils1.getActivity();
		Launcher launcher=((EvriVoApplication)activity.getApplication()).getLauncher(activity);
		readFields();
		// The parts are joined to the prefix with hyphens in order. Empty parts still leave their
		// hyphens in place.
		final String fullserial = getSerialPrefix(activity)+"-"+d1+"-"+d2+"-"+d3;
		sldRegistration r = new sldRegistration();
        // register at engine
        boolean registered = r.registerSerialNumber(fullserial, "A1");
        // Both a failed registration and a bundle serial count as failures and are passed to
        // onRegistrationFailed.
        if (!registered || r.isBundle()) {
        	dialogUtils1.onRegistrationFailed();
        } else {
            // A serial whose base id matches neither this dictionary nor its MyLang dictionary is
            // sent as type 1, and every other serial is sent as type 0.
            int baseId = launcher.getDictionary().id;
            int baseMylangId = baseId;
            if (launcher.getDictionary().hasMyLangDictionary()) {
            	baseMylangId = launcher.getDictionary().getMyLangDictionary().id;
            }
            // it's book or dictionary ?
            boolean book = (baseId != r.getBaseDictID()) && (baseMylangId != r.getBaseDictID());
            hideKeyboard(activity);
            // start autocheck
            Intent ii = new Intent(activity, SerialCheckActivity.class);
            ii.putExtra("sn", fullserial);
            ii.putExtra("type", book ? 1 : 0);
            // The keyboard is hidden before the check activity starts, which is launched with
            // request code 100.
            activity.startActivityForResult(ii, 100);
        }
	}
	public static void fillFields() {
		// Only parts that have been read are written back, so fields keep their text when nothing
		// was stored.
		if (d1!=null) fields[0].setText(d1);
		if (d2!=null) fields[1].setText(d2);
		if (d3!=null) fields[2].setText(d3);
	}
	private static void hideKeyboard(Context context) {
		// Every entry in fields must be non-null here, because each one's window token is read.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (int i = 0; i < fields.length; i++)
			imm.hideSoftInputFromWindow(fields[i].getWindowToken(), 0);
	}
	
    public static void readFields() {
    	// If the fields are unbound, the resulting NullPointerException is swallowed and the parts
    	// keep their previous values.
    	try{
    		d1 = fields[0].getText().toString();
    		d2 = fields[1].getText().toString();
    		d3 = fields[2].getText().toString();    		
    	}catch(NullPointerException e){
    		
    	}
    }

}
