/*
 * Walks a container's linked blocks from head to tail. Each non-empty text block is added to one
 * SpannableStringBuilder, with spans for its color, bold, italic, size, script level and
 * underline. Phonetic blocks add no characters. Instead, they and the text block after them trim
 * the bracket or slash that marks off the phonetic part. The owner builder strips separators from
 * each block's string. Other block types are passed over.
 */
package com.evrivo.pons.school_english.translation.formatter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.evrivo.pons.school_english.translation.BlockContainer;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock;
import com.evrivo.pons.school_english.translation.builder.BaseBuilder;

public class SpannableFormatter extends BaseFormatter
{
    /**
     * Grows across calls to format, since it is never reset.
     */
    private SpannableStringBuilder text = new SpannableStringBuilder();
    private BaseBuilder owner;
    
    public SpannableFormatter(BaseBuilder owner, BlockContainer container)
    {
        super(container);
        this.owner = owner;
    }

    @Override
    public final void format()
    {
        TranslationStyledBlock block = container.getHead();
        while (block != null)
        {
            switch (block.type)
            {
                case BlockTypeText:
                {
                    if (block.length != 0)
                    {
                        TranslationStyledBlock.Style style = block.style;
                        String string = owner.stripSeparators(block);
                        // After a phonetic block, a leading ']' or '/' is dropped, so the closing
                        // mark of the phonetic part does not show.
                        if (block.previousBlock != null && TranslationStyledBlock.StyledBlockType.BlockTypePhonetic == block.previousBlock.type)
                        {
                            if (string.startsWith("]") || string.startsWith("/"))
                            {
                                string = string.substring(1);
                            }
                        }
                       
                        // Spans cover exactly the appended string. For example, if 10 chars are
                        // already present and "cat" is added, the range is 10 to 13.
                        int begin = text.length();
                        int end = begin + string.length();
                        text.append(string);
                        
                        // Forces full alpha, so a color of 0x123456 becomes 0xff123456 and is
                        // opaque.
                        text.setSpan(new ForegroundColorSpan(style.getColor() | 0xff000000), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Flag bit 1 gives bold and bit 2 gives italic; a value of 3 applies both.
                        if ((style.getFlags() & 1) != 0)
                        {
                            text.setSpan(new StyleSpan(Typeface.BOLD), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if ((style.getFlags() & 2) != 0)
                        {
                            text.setSpan(new StyleSpan(Typeface.ITALIC), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Size 1 scales to 1.25 times the base and size 2 to 0.8 times; other
                        // values keep the base size.
                        if (style.getFontSize() == 1)
                        {
                            text.setSpan(new RelativeSizeSpan(1.25f), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (style.getFontSize() == 2)
                        {
                            text.setSpan(new RelativeSizeSpan(0.8f), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (style.getLevel() == 1)
                        {
                            text.setSpan(new SubscriptSpan(), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (style.getLevel() == 2)
                        {
                            text.setSpan(new SuperscriptSpan(), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // This break leaves the switch, so superscript text skips the
                            // underline check.
                            break;
                        }
                        if (style.isUnderline())
                        {
                            text.setSpan(new UnderlineSpan(), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        
                    }
                }break;
                
                case BlockTypePhonetic:
                {
                    // Runs only when there is no previous block or the previous block is text.
                    if (null != block.previousBlock && TranslationStyledBlock.StyledBlockType.BlockTypeText != block.previousBlock.type)
                    {
                        break;
                    }
                    
                    // On empty text the index is -1 and nothing is deleted; otherwise a trailing
                    // '[' or '/' is removed before the phonetic part.
                    int index = text.length() - 1;
                    if (index >= 0)
                    {
                        char c = text.charAt(index);
                        if ('[' == c || '/' == c)
                        {
                            text.delete(index, index + 1);
                        }
                    }
                }break;
            }
            
            block = block.nextBlock;
        }
    }
    
    public final SpannableStringBuilder getText()
    {
        return text;
    }
}
