/*
 * Adds the style of each newly created translation block to the style cache of the HtmlBuilder
 * this listener was given.
 */
package com.evrivo.pons.school_english.translation.builder;

import com.evrivo.pons.school_english.translation.TranslationStyledBlock;

final class HtmlBuilderListener implements BaseBuilder.IBlockCreated
{
    final HtmlBuilder builder;
    
    HtmlBuilderListener(HtmlBuilder builder)
    {
        this.builder = builder;
    }
    
    @Override
    public final void onBlockCreated(TranslationStyledBlock block)
    {
        builder.cache.addStyle(block.style);
    }
    
}
