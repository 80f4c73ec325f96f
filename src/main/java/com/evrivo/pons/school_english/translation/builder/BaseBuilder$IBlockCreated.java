package com.evrivo.pons.school_english.translation.builder;

import com.evrivo.pons.school_english.translation.TranslationStyledBlock;

/**
 * Callback invoked for each block as it is added.
 */
public interface BaseBuilder$IBlockCreated {
        void onBlockCreated(TranslationStyledBlock block);
    }
