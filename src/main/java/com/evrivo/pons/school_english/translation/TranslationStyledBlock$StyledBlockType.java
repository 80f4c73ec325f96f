package com.evrivo.pons.school_english.translation;

/**
 * Kinds of styled block. The constructor assigns only the first three.
 */
public enum TranslationStyledBlock$StyledBlockType {
    BlockTypeText,
    BlockTypePhonetic,
    BlockTypeMetaData,
    BlockTypeMorphoNoPressed
}
