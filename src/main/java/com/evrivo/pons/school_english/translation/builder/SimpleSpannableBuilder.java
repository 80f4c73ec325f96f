/*
 * Turns translation blocks into one styled Android spannable, stopping once the collected text
 * reaches a length limit. Text is formatted when info arrives or when the limit is hit. handleText
 * reports whether collection may go on.
 */
package com.evrivo.pons.school_english.translation.builder;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;
import com.evrivo.pons.school_english.RegistrationHandler;
import com.evrivo.pons.school_english.translation.BlockContainer;
import com.evrivo.pons.school_english.translation.formatter.BaseFormatter;
import com.evrivo.pons.school_english.translation.formatter.SpannableFormatter;

public class SimpleSpannableBuilder extends BaseBuilder
{
    private int limit;
    private BaseFormatter formatter;
    
    public SimpleSpannableBuilder(RegistrationHandler registrationHandler, Context context, int limit)
    {
        super(registrationHandler, context);
        
        this.limit = limit;
    }


    private void format(BlockContainer container) 
    {
        // Each call makes a new formatter, so getSpannable returns only the latest pass. finish()
        // then clears the container for the next batch.
        formatter = new SpannableFormatter(this, container);
        formatter.format();
        formatter.finish();
    }
    
    @Override
    protected final boolean handleInfo(sldInfo info, BlockContainer container)
    {
        format(container);
        return super.handleInfo(info, container);
    }
    
    @Override
    protected final boolean handleText(sldTree tree, char[] text, BlockContainer container)
    {
        super.handleText(tree, text, container);
        // With limit 100, a length of 99 keeps true; at 100 the result turns false and the
        // collected blocks are formatted at once.
        boolean result = container.getLength() < limit;
        if (!result)
        {
            format(container);
        }
        return result;
    }

    @Override
    public final SpannableStringBuilder getSpannable()
    {
        // Null until format has run at least once.
        return formatter != null ? ((SpannableFormatter)formatter).getText() : null;
    }
    
}
