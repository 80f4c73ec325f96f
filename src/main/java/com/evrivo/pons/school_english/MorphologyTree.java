package com.evrivo.pons.school_english;

import com.evrivo.engine.sldTree;

/**
 * Style of the morphology text the app writes itself: plain for words, grey italics for form
 * names.
 */
public class MorphologyTree extends sldTree {

    public MorphologyTree(boolean morpho) {
        // The morpho flag picks the grey italic style used for form names.
        super(morpho ? "i,#808080" : "");
    }
}
