/*
 * Runnable that produces one word's translation while holding launcher.translationLock. It
 * installs a fresh TranslationProgress in every BaseBuilder. It then picks one of three paths:
 * render a base-form-only item through the first builder, fetch info text for an info item, or
 * request a normal translation from the word's dictionary. Resource, internal and null-pointer
 * failures are reported through the progress object's onError.
 */
package com.evrivo.pons.school_english;

import com.evrivo.engine.IBrandDictionary;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.pons.school_english.translation.builder.BaseBuilder;
import com.evrivo.pons.school_english.translation.builder.HtmlBuilder;

final class TranslationTask implements Runnable {
    final Launcher launcher;
    final WordItem item;

    TranslationTask(Launcher launcher, WordItem item) {
        this.launcher = launcher;
        this.item = item;
    }

    @Override
    public final void run() {
        // Tasks sharing this lock run one at a time, so one translation cannot replace another's
        // progress object mid-run.
        synchronized (launcher.translationLock) {
            // The progress object is stored on the launcher before the builders get it, so the
            // launcher and the builders see the same instance.
            launcher.translationProgress = new Launcher.TranslationProgress(launcher);
            for (int i = 0; i < launcher.builders.length; i++) {
                if (launcher.builders[i] instanceof BaseBuilder) {
                    ((BaseBuilder) launcher.builders[i]).setProgress(launcher.translationProgress);
                }
            }
            try {
                // This path relies on builders[0] being an HtmlBuilder; any other type makes the
                // cast throw ClassCastException, which is not caught here.
                if (item.isBaseFormOnly()) {
                    ((HtmlBuilder) launcher.builders[0]).render(item);
                } else if (item.isInfoFetched()) {
                	Dictionary dict = launcher.getDictionaryFor(item);
                    int wId = item.getWordId();
                    // Info text is requested only from engines that implement IBrandDictionary;
                    // any other engine is skipped without an error.
                    if (dict.engine instanceof IBrandDictionary) {
                        ((IBrandDictionary) dict.engine).getInfoText(wId);
                    }
                } else {
                    launcher.getDictionaryFor(item).requestTranslation(item.getWordId());

                }
            } catch (sldExceptionResource e) {
                e.printStackTrace();
                launcher.translationProgress.onError();
            } catch (sldExceptionInternal e) {
                e.printStackTrace();
                launcher.translationProgress.onError();
            } catch (NullPointerException e) {
                e.printStackTrace();
                launcher.translationProgress.onError();
            }
        }
    }
}
