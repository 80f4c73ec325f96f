/*
 * Drives the serial-registration flow through Robolectric. A translation page's registration link
 * opens the dialog and a typed serial is refused. Retry and cancel decide what the fields keep,
 * and the neutral button opens the shop. A stored serial past its check age is refused at launch.
 * Every helper works on the latest dialog Robolectric recorded, so each press returns whatever
 * dialog the click left showing.
 */
package com.evrivo.pons.school_english;

import static com.evrivo.pons.school_english.Launch.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrivo.pons.school_english.translation.builder.WrongBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** Follows the registration link of a translation page; returns the page and its dialog. */
    private static TranslateActivity followRegistrationLink() throws Exception {
        Start start = Launch.app().get();
        Intent open = new Intent(start, TranslateActivity.class)
                .putExtra("dictId", start.getDictionary().getId())
                .putExtra("word", start.getDictionary().getWordAt(0).getWord());
        TranslateActivity page = Robolectric.buildActivity(TranslateActivity.class, open).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_page);
        // A true result means the page's client handles the registration URL itself instead of
        // letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://Registration/com.evrivo.pons.school_english"));
        return page;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static EditText field(AlertDialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    private static AlertDialog press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle() runs before the latest dialog is read, so a dialog shown as a result of the click
        // is the one returned.
        idle();
        return dialog();
    }

    private static AlertDialog submitSerial() {
        AlertDialog register = dialog();
        field(register, R.id.serial_part1).setText("12345");
        // Five digits in the first field are expected to move focus to the second field before
        // anything is typed into it.
        assertTrue("five digits move on", field(register, R.id.serial_part2).hasFocus());
        field(register, R.id.serial_part2).setText("67890");
        field(register, R.id.serial_part3).setText("24680");
        return press(register, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aTypedSerialIsRefusedAndRetryShowsTheFieldsStillFilled() throws Exception {
        Activity page = followRegistrationLink();
        AlertDialog failed = submitSerial();
        assertEquals(page.getString(R.string.register_failed), shadowOf(failed).getMessage().toString());
        // No started activity shows that the refusal came without handing the serial to another
        // screen.
        assertNull("no serial check is started", shadowOf(page).getNextStartedActivity());
        assertFalse(RegistrationHandler.getInstance(page).isRegistered());

        // The positive button of the failure message brings up a new registration dialog rather
        // than the old one, with the three parts kept.
        AlertDialog again = press(failed, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(failed, again);
        assertEquals("12345", field(again, R.id.serial_part1).getText().toString());
        assertEquals("67890", field(again, R.id.serial_part2).getText().toString());
        assertEquals("24680", field(again, R.id.serial_part3).getText().toString());

        press(again, DialogInterface.BUTTON_NEGATIVE);
        // After cancel, following the link again gives a dialog whose fields start empty.
        followRegistrationLink();
        assertEquals("cancel empties the fields", "", field(dialog(), R.id.serial_part1).getText().toString());
    }

    @Test
    public void buyOpensTheShopWithThisBasesIds() throws Exception {
        Activity page = followRegistrationLink();
        // submitSerial returns the failure message, and its neutral button is the buy choice.
        press(submitSerial(), DialogInterface.BUTTON_NEUTRAL);
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        // EvriVo is shell 3733; the base id is the serial prefix without its "A1".
        String base = WindowRegister.getSerialPrefix(page).substring(2);
        assertEquals("http://go.shop.example/fcgid/go.fcg?shell=3733&base=" + base + "&lang="
                + ClientState.getInstance().getLanguage(), shop.getDataString());
    }

    @Test
    public void aStoredOldSerialIsRecheckedAndRefusedAndTheAppStartsUnregistered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 91 days in milliseconds is 7,862,400,000, beyond int range, so the L suffix keeps the
        // product in long.
        long longAgo = System.currentTimeMillis() - 91L * 24 * 60 * 60 * 1000;
        Start.getPreferences(context).edit().putString("sn", "A1XXXX-11-22-33")
                .putLong("lastActivation", longAgo).commit();
        // Precondition: the stored serial and its old activation time must make the launch recheck
        // the serial.
        assertTrue(Utils.shouldCheckSerial(context));

        Start start = Launch.app().get();
        assertNotNull("the base opened", start.getDictionary());
        assertFalse(RegistrationHandler.getInstance(context).isRegistered());
        assertFalse(Start.isFullRegistered(context));
        Launcher launcher = ((EvriVoApplication) context).getLauncher();
        // The unregistered launch is checked through the launcher's builders: three of them, with
        // index 1 a WrongBuilder.
        assertEquals(3, launcher.builders.length);
        assertTrue(launcher.builders[1] instanceof WrongBuilder);
    }
}
