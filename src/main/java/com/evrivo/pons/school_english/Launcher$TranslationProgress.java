package com.evrivo.pons.school_english;

import com.evrivo.pons.school_english.translation.builder.BaseBuilder;

/**
 * Progress of one translation for the page that was live when it started. The builders call it on
 * the translation's thread; the page is shown on the page's own (UI) thread.
 */
final class Launcher$TranslationProgress implements ITranslationProgress, Runnable {
    final Launcher launcher;
    private final ITranslationTarget target;
    BaseBuilder builder;
    private int max;
    private String page;

    Launcher$TranslationProgress(Launcher launcher) {
        this.launcher = launcher;
        this.target = launcher.window;
    }

    /**
     * A page that has closed or been replaced wants no result.
     */
    @Override
    public boolean isCancelled() {
        return target == null || launcher.window != target;
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * An empty article is done at once, so only a longer one shows the progress.
     */
    @Override
    public void onStart() {
        if (max > 0 && !isCancelled()) {
            target.getProgressHandler().sendEmptyMessage(0);
        }
    }

    @Override
    public void onBuilt(BaseBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onFinish() {
        show(builder.getResultText());
    }

    void onError() {
        show(launcher.context.getString(R.string.translation_error));
    }

    private void show(String html) {
        page = html;
        if (!isCancelled()) {
            target.getProgressHandler().post(this);
        }
    }

    /**
     * Runs after the show request (what 0), so the dismiss (14) also drops a show still pending.
     */
    @Override
    public void run() {
        target.getProgressHandler().sendEmptyMessage(14);
        target.loadHtml(page);
    }
}
