/*
 * Builds purchase links and opens them in a viewer. getBuyUrl picks the link from the dictionary
 * name string, the serial prefix and the partner-store flag. openBuyPage strips disallowed
 * characters from a link and hands it to an ACTION_VIEW intent. shellId, lang and url are static,
 * so the last link built in the shop branch is kept between calls.
 */
package com.evrivo.pons.school_english;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class WindowBuy {

    private static String shellId,lang,url;
    
    /**
     * Raw map from dictionary name to numeric shell id. It is filled once in the static block and
     * read by getBuyUrl.
     */
    public static final HashMap dictionaryIds = new HashMap();
    static {
    	dictionaryIds.put("Van Dale",4830);
    	dictionaryIds.put("Duden",4355);
    	dictionaryIds.put("Harrap",4360);
    	dictionaryIds.put("Merriam-Webster",4356);
    	dictionaryIds.put("Oxford",4357);
    	dictionaryIds.put("PONS",4358);
    	dictionaryIds.put("VOX",4359);
    	dictionaryIds.put("EvriVo",3733);
    	dictionaryIds.put("AKADEMIAI KIADO",4771);
    	dictionaryIds.put("Langenscheidt",4895);
    	dictionaryIds.put("Berlitz",4894);
    	dictionaryIds.put("Slovari_XXI_veka",5779);
    	dictionaryIds.put("Mondadori",5780);
    	dictionaryIds.put("Enciclopedia_Catalana",5781);
    	dictionaryIds.put("Collins",5959);
        dictionaryIds.put("AlMAWRID", 6905);
    }
    
    private static Uri sanitizeUri(Uri uri) {
        // keep only characters below U+00FF and drop spaces
        char newpath[] = new char[uri.toString().length()];
        // j counts the characters kept, so it never passes the input length. For example, "a b"
        // gives "ab".
        int j = 0;
        for (int i = 0; i < newpath.length; i++)
            if (uri.toString().charAt(i) < 255 && uri.toString().charAt(i) != 0x20)
                newpath[j++] = uri.toString().charAt(i);

        return Uri.parse(new String(newpath, 0, j));
    }
    
    public static String getBuyUrl(Context context) {
    	String mNameDict = context.getString(R.string.StrDictName);
    	boolean isRemoved = Utils.isFlagSet(context, R.string.flag_partner_store);
    	// getSerialPrefix always begins with the two characters "A1", so substring(2) leaves only
    	// the part read from resources.
    	String serialPrefix = WindowRegister.getSerialPrefix(context).substring(2);
		if (!isRemoved){
    		// A dictionary name missing from the map makes get return null, and String.valueOf
    		// then gives the text "null".
    		shellId = String.valueOf(dictionaryIds.get(mNameDict));
    		
    		lang = ClientState.getInstance().getLanguage();
    		
    		url = String.format("http://go.shop.example/fcgid/go.fcg?shell=%s&base=%s&lang=%s"
        			, shellId, serialPrefix, lang);
    		return url;
    	}
    	// With the partner-store flag set, only one dictionary name gets fixed store pages, chosen
    	// by pairs of serial prefixes.
    	if(mNameDict.equals("Langenscheidt")){
        	if(serialPrefix.equals("02AD") || serialPrefix.equals("02AE")){
        		return "http://partner-store.example/123203";
        	}else if(serialPrefix.equals("02AF") || serialPrefix.equals("02B0")){
        		return "http://partner-store.example/123204";
        	}else if(serialPrefix.equals("02B1") || serialPrefix.equals("02B2")){
        		return "http://partner-store.example/123205";
        	}else if(serialPrefix.equals("02B3") || serialPrefix.equals("02B4")){
        		return "http://partner-store.example/123206";
        	}
    	}
		// Otherwise this returns whatever the static url holds from an earlier call through the
		// shop branch, or null if there was none.
		return url;
    }
    
    /**
     * The link is sanitized before it reaches the intent, and the context must be able to start an
     * activity.
     */
    public static void openBuyPage(Context context,String link) {
    	Uri uri = Uri.parse(link);
        Intent launchPurchase = new Intent(Intent.ACTION_VIEW);
        launchPurchase.setData(sanitizeUri(uri));
        context.startActivity(launchPurchase);
    }
}
