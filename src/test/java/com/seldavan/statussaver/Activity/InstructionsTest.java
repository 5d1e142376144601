/*
 * Robolectric tests of the instruction screen's text. The video section follows two Firebase
 * database nodes, "ytDesc" and "ytDescHindi", each holding a title and a body joined by "@-@". A
 * translate button switches all the texts between the two languages, and the help line opens a
 * mail chooser. setUp clears both nodes, and setNode idles the main looper after each write so
 * that listeners have run before the next assertion.
 */
package com.seldavan.statussaver.Activity;

import static com.seldavan.statussaver.TestSupport.context;
import static com.seldavan.statussaver.TestSupport.nextStarted;
import static com.seldavan.statussaver.TestSupport.storeDefaultColour;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.seldavan.statussaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {
    private HowToDownload screen;

    @Before
    public void setUp() {
        storeDefaultColour();
        // Setting null removes the node's value, so a test that writes nothing sees an empty
        // database and the layout's own text stays.
        setNode("ytDesc", null);
        setNode("ytDescHindi", null);
    }

    private static void setNode(String node, String value) {
        FirebaseDatabase.getInstance().getReference(node).setValue(value);
        // Database callbacks are delivered on the main thread, and idling the looper runs them now
        // rather than at some later point in the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() {
        // Every test opens the screen "from home", which keeps it open whatever the shown-once
        // flag holds.
        Intent intent = new Intent(context(), HowToDownload.class).putExtra("from", "home");
        screen = Robolectric.buildActivity(HowToDownload.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void videoTextComesFromTheDatabaseAndFollowsIt() {
        // The screen splits the value at "@-@": the part before becomes the title and the part
        // after becomes the body.
        setNode("ytDesc", "Saving@-@Open WhatsApp first");
        open();
        assertEquals("Saving", text(R.id.etHowVideoTittle));
        assertEquals("Open WhatsApp first", text(R.id.etHowVideo));
        // This write comes after the screen is open and the texts still change, so the screen
        // keeps listening instead of reading the node once.
        setNode("ytDesc", "Downloading@-@Paste the link");
        assertEquals("Downloading", text(R.id.etHowVideoTittle));
        assertEquals("Paste the link", text(R.id.etHowVideo));
    }

    @Test
    public void translateSwitchesEveryTextAndBack() {
        setNode("ytDesc", "Saving@-@Open WhatsApp first");
        setNode("ytDescHindi", "सेव@-@पहले व्हाट्सएप्प खोले");
        open();
        // One click switches the heading, both video texts, the button's own label and the status
        // steps to Hindi. A second click restores the English texts, including the database title
        // and body.
        screen.findViewById(R.id.btnTranslate).performClick();
        assertEquals("अनुदेश", text(R.id.tvHeading));
        assertEquals("सेव", text(R.id.etHowVideoTittle));
        assertEquals("पहले व्हाट्सएप्प खोले", text(R.id.etHowVideo));
        assertEquals("Translate in English", text(R.id.btnTranslate));
        assertTrue(text(R.id.etHowStatus).startsWith("1. व्हाट्सएप्प खोले"));

        screen.findViewById(R.id.btnTranslate).performClick();
        assertEquals("Instructions", text(R.id.tvHeading));
        assertEquals("Saving", text(R.id.etHowVideoTittle));
        assertEquals("Open WhatsApp first", text(R.id.etHowVideo));
        assertTrue(text(R.id.etHowStatus).startsWith("1. Open WhatsApp."));
    }

    @Test
    public void emptyDatabaseLeavesTheLayoutText() {
        open();
        // Idling again lets any pending callback run before the test checks that the layout text
        // is still shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("To Download a Video :", text(R.id.etHowVideoTittle));
        assertTrue(text(R.id.etHowVideo).startsWith("1. Copy the video's link."));
    }

    @Test
    public void helpLineOpensAMailChooser() {
        open();
        screen.findViewById(R.id.helpEmail).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. Its type is "message/rfc822", and the
        // body starts with device details and ends with a prompt for the user's query.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@statussaver.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("User Feedback StatusSaver@ExampleSoft", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("Device Model ="));
        assertTrue(body.endsWith("\n\nWrite Your Query:\n"));
    }
}
