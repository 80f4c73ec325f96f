/*
 * Receives engine translation callbacks through translate and turns them into a BlockContainer of
 * styled blocks. A type 0 or 3 call creates a fresh container via initContainer. Each type 1 call
 * appends a text block and reports it to the optional block listener. A type 2 call passes the
 * info record and container to handleInfo. Subclasses override these hooks and the result getters,
 * and registration data requests go to a RegistrationHandler. Separator characters set here can be
 * tested or stripped from a block's text.
 */
package com.evrivo.pons.school_english.translation.builder;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldTree;
import com.evrivo.pons.school_english.ITranslationProgress;
import com.evrivo.pons.school_english.RegistrationHandler;
import com.evrivo.pons.school_english.translation.BlockContainer;
import com.evrivo.pons.school_english.translation.TranslationStyledBlock;

public class BaseBuilder implements sldTranslatorListener, IBuilder {

    private BlockContainer blockContainer;

    private String separators;

    private IBlockCreated blockListener;
    private RegistrationHandler registration;

    protected Context context;

    /**
     * A null handler falls back to RegistrationHandler.getInstance(null).
     */
    public BaseBuilder(RegistrationHandler reg, Context context) {
        registration = ((reg == null) ? RegistrationHandler.getInstance(null) : reg);
        this.context = context;
    }

    /**
     * The index moves on only when nothing is deleted, so runs of separators are all removed; with
     * separator | the text a||b becomes ab.
     */
    public final String stripSeparators(TranslationStyledBlock block) {
        StringBuilder buf = new StringBuilder(block.getText());
        for (int i = 0; i < buf.length();) {
            if (isSeparator(buf.charAt(i))) {
                buf.deleteCharAt(i);
            } else {
                ++i;
            }
        }
        return buf.toString();
    }

    public void setProgress(ITranslationProgress progress) {
        // Do nothing
    }

    public final void setBlockListener(IBlockCreated listener) {
        blockListener = listener;
    }

    /**
     * Both strings are joined into one lookup set; StringBuffer.append writes a null argument as
     * the text null.
     */
    public final void setSeparators(String sep1, String sep2) {
        StringBuffer buf = new StringBuffer();
        buf.append(sep1).append(sep2);
        separators = buf.toString();
    }

    /**
     * @param ch
     * @returns true, if specified character is separator
     */
    public final boolean isSeparator(char ch) {
        // Until setSeparators is called, no character counts as a separator.
        return (separators != null) ? separators.indexOf(ch) >= 0 : false;
    }

    @SuppressWarnings("unused")
    protected boolean initContainer(int length) {
        blockContainer = new BlockContainer();
        return true;
    }

    protected boolean handleInfo(sldInfo info, BlockContainer blockContainer) {
        return true;
    }

    /**
     * Needs initContainer to have run first, because blockContainer is created only there. A null
     * type makes the block take the entry's language.
     */
    protected boolean handleText(sldTree entry, char[] text, BlockContainer blockContainer) {
        TranslationStyledBlock block = blockContainer.addBlock(entry, text, null);
        if (blockListener != null) {
            blockListener.onBlockCreated(block);
        }
        return true;
    }

    @SuppressWarnings("unused")
    public void finish() {
        // Do nothing
    }

    public String getResultText() {
        return null;
    }

    public String getOtherText() {
        return null;
    }

    public SpannableStringBuilder getSpannable() {
        return null;
    }

    /**
     * True once the blocks added so far exceed 10000 characters in total; false before any
     * container exists.
     */
    public final boolean isOverflowing() {
        return blockContainer != null ? blockContainer.getLength() > 10000 : false;
    }

    @Override
    public boolean getRegistrationData(int dictId, int[] buffer) {
        return registration.getRegistrationData(dictId, buffer);
    }

    @Override
    public void saveRegistrationData(int dictId, int[] buffer) {
        registration.saveRegistrationData(dictId, buffer);
    }

    @Override
    public boolean translate(sldInfo info, sldTree entry, char[] text, int type, int length) {
        switch (type) {
        case 0:
        case 3:
            return initContainer(length);
        case 1:
            return handleText(entry, text, blockContainer);
        case 2:
            return handleInfo(info, blockContainer);
        }
        return true;
    }

    public interface IBlockCreated {
        void onBlockCreated(TranslationStyledBlock block);
    }
}
