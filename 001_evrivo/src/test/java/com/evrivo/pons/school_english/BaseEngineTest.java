package com.evrivo.pons.school_english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldResource;
import com.evrivo.pons.school_english.translation.builder.WrongBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private byte[] asset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private static String code(ThrowingRead read) {
        return assertThrows(sldExceptionResource.class, read::run).getMessage();
    }

    private interface ThrowingRead {
        void run() throws sldExceptionResource;
    }

    @Test
    public void prcReadersFindResourcesAndReportErrors() throws Exception {
        File dir = new File(context.getCacheDir(), "prc");
        Prc.build(context, dir, "en_de", null, null);
        sldResource res = new sldResource();
        sldPRCFile file = new sldPRCFile();
        assertEquals("515", code(() -> file.getResource(res, "WORD", 0)));
        file.open(dir.getPath(), "en_de");
        file.getResource(res, "ARTI", 2);
        assertArrayEquals(asset("en_de/ARTI0002.BIN"), Arrays.copyOf(res.data, res.size));
        assertEquals("516", code(() -> file.getResource(res, "ARTI", 0x99)));
        assertEquals("516", code(() -> file.getResource(res, "NONE", 0)));
        file.close();

        sldPRCJar jar = new sldPRCJar(context);
        assertEquals("515", code(() -> jar.getResource(res, "WORD", 0)));
        jar.open("", "en_de");
        jar.getResource(res, "WORD", 0);
        assertArrayEquals(asset("en_de/WORD0000.BIN"), Arrays.copyOf(res.data, res.size));
        sldPRCBundle bundle = new sldPRCBundle(context);
        assertEquals("515", code(() -> bundle.getResource(res, "WORD", 0)));
        assertEquals("516", code(() -> bundle.open("", "en_de")));
    }

    @Test
    public void downloadedBaseIsPreferredToTheBundledOne() throws Exception {
        File dir = StartThread.getBaseDir(context);
        for (String part : StartThread.PARTS)
            Prc.build(context, dir, part, "version=1.0\ndictionaries=en_de,de_en", "version=2.0\ndictionaries=de_en,en_de");
        StartThread start = new StartThread(context, new Translation[] {new Translation(context)});
        start.execute();
        Dictionary de = start.getBundle().getDefaultDictionary();
        assertEquals("2.0", de.getVersion());
        assertEquals("de-en", de.getDirection().getCode());
        assertEquals(5, de.findWord("katze", -1, true).getWordId());
        assertEquals("Haus", de.findWord("Häuser", -1, true).getMorphology().wordForms[0].word);
        start.getBundle().close();
    }

    @Test
    public void lookupAndMorphologyFollowTheWordList() throws Exception {
        Launcher launcher = ((EvriVoApplication) context).getLauncher();
        assertTrue(launcher.initialize(false, false));
        Dictionary en = launcher.getDictionary();
        assertEquals(12, en.getWordCount());
        assertEquals(2, en.findWord("CAT", -1, true).getWordId());
        assertEquals(4, en.findWord("g"));
        assertEquals(-1, en.findWord("x"));

        WordItem went = en.findWord("went", -1, true);
        assertEquals(-1, went.getWordId());
        assertTrue(went.getMorphology().wordForms[0].translate);
        assertEquals(Arrays.asList(4), en.getArticleIds(went));
        assertNull(en.findWord("xyz", -1, true).getMorphology());

        WordItem katze = en.findWordAnywhere("Katze", -1, true);
        assertEquals(en.getReverse(), launcher.dictionaryManager.getDictionary(katze.getLink()));
    }

    @Test
    public void withheldEntriesReachOnlyTheWrongBuilder() throws Exception {
        Launcher launcher = ((EvriVoApplication) context).getLauncher();
        assertTrue(launcher.initialize(false, false));
        Dictionary en = launcher.getDictionary();
        WrongBuilder wrong = (WrongBuilder) Arrays.stream(launcher.builders)
                .filter(b -> b instanceof WrongBuilder).findFirst().get();

        ClientState.setCurrentWord(en.getWordAt(2));
        en.loadArticle(2);
        assertTrue(ClientState.article.getPlainText().toString().contains("Katze"));
        assertNull(wrong.getResultText());

        WordItem water = en.findWord("water", -1, true);
        ClientState.setCurrentWord(water);
        assertEquals("516", code(() -> en.loadArticle(water.getWordId())));
        assertNotNull(wrong.getResultText());
        assertTrue(ClientState.article.getPlainText().toString().contains("Katze"));
    }
}
