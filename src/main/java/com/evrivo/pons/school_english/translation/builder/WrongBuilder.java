/*
 * Shows a notice instead of a translation, chosen by the app's registration and version state. For
 * entry types 0 and 3 it writes an HTML page to the main consumer, with links in place of the
 * placeholders in the notice. It then writes a plain-text copy of the same notice to the secondary
 * consumer and flushes both.
 */
package com.evrivo.pons.school_english.translation.builder;

import android.content.Context;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;
import com.evrivo.pons.school_english.R;
import com.evrivo.pons.school_english.RegistrationHandler;
import com.evrivo.pons.school_english.Start;
import com.evrivo.pons.school_english.WindowBuy;
import com.evrivo.pons.school_english.translation.StringBuilderTranslationConsumer;

public class WrongBuilder extends HtmlBuilder
{
    private static String getWrongMessage(Context context)
    {
        boolean isFullRegistered = Start.isFullRegistered(context);
        boolean isFullVersion = Start.isFullVersion(context);

        // Full registration is checked before full version; if neither holds, the third resource
        // is used.
        int wrongId = (isFullRegistered ? 2131034146 : 
                   (isFullVersion ? 2131034229 : 2131034145));

        return context.getString(wrongId);
    }
    
    private static String link(String url, String caption)
    {
        return new StringBuilder()
        .append("<a href=\"")
        .append(url)
        .append("\">")
        .append(caption)
        .append("</a>")
        .toString();
    }
    
    public WrongBuilder(RegistrationHandler registrationHandler, Context context)
    {
        super(registrationHandler, context);
    }
    
    @Override
    public boolean translate(sldInfo info, sldTree entry, char[] text, int type, int length)
    {
        // Other types write nothing but still return true.
        if (type == 0 || 3 == type)
        {
            // Prepares the builder before the new string consumers are attached and written to.
            prepare();
            setTextConsumer(new StringBuilderTranslationConsumer());
            setSecondaryConsumer(new StringBuilderTranslationConsumer());

            StringBuilder template = new StringBuilder()
            .append("<html>")
            .append("<body>")
            .append("<font size=5>").append("\n")
            .append("<div align=center>")
            .append("\n");
            Context context = getContext();
            
            // The buy link goes to one of two targets depending on full registration; the
            // registration and support links are fixed addresses.
            String wrong = getWrongMessage(context)
            .replace("$Registration$", link("http://Registration/com.evrivo.pons.school_english", context.getString(R.string.str_registration)))
            .replace("$Buy$", link(Start.isFullRegistered(context) ? Start.getBuyUri(context).toString() : WindowBuy.getBuyUrl(context), context.getString(2131034143)))
            .replace("$Support$", link("http://www.support.example/support", "www.support.example/support"));

            template.append(wrong)
            .append("</div>")
            .append("</font>")
            .append("</body>")
            .append("</html>");
            write(template.toString());


            // The secondary copy swaps the same placeholders for bare captions, so it carries no
            // markup.
            context = getContext();
            wrong = getWrongMessage(context)
            .replace("$Registration$", context.getString(R.string.str_registration))
            .replace("$Buy$", context.getString(R.string.str_buy))
            .replace("$Support$", "www.support.example/support");
            
            writeSecondary(wrong);
            // Flushes only after both writes, so the HTML and the plain text go out together.
            flush();
        }
        return true;
    }


}
