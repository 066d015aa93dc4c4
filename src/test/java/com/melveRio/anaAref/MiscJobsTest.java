/*
 * Robolectric tests for the app's secondary screens (about, FAQ and the contact form), for the
 * error handler and for the custom font views, each starting from a signed-in home screen built
 * before every test. A test reaches a screen in one of two ways: it fires a drawer item and
 * rebuilds whatever activity the home screen started from the recorded intent, or it builds the
 * activity directly. Static state is reset before each test and cleared after it, so tests cannot
 * see each other's data: the seeded database, the signed-in user and the font deviation on
 * MyApplication. Database reads use a single-value listener, and running the main looper's queue
 * delivers them.
 */
package com.melveRio.anaAref;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Activities.AboutActivity;
import com.melveRio.anaAref.Activities.ContactActivity;
import com.melveRio.anaAref.Activities.FAQActivity;
import com.melveRio.anaAref.Activities.MainActivity;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.ViewComponents.ArabicText;
import com.melveRio.anaAref.ViewComponents.BoldFont;
import com.melveRio.anaAref.ViewComponents.LearnSmartButton;
import com.melveRio.anaAref.ViewComponents.LightFont;
import com.melveRio.anaAref.ViewComponents.RegularFont;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs M1-M5: About, FAQ, contact form, error reporting, custom views and fonts. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    /**
     * Home screen built in signedIn with the user already in place; the drawer helpers fire its
     * menu items and read the intents it records.
     */
    private MainActivity main;

    @Before
    public void signedIn() {
        // Puts the database back to its seed, so the userMessages count in each test starts from
        // the same content; the cancel test depends on it staying empty.
        FirebaseDatabase.resetToSeed();
        // With zero deviation every view inflates at its layout size; the font tests add only the
        // value they pass to updateFonts.
        MyApplication.fontDeviation = 0;
        // The user must exist before MainActivity is built. The contact form prefills its email
        // field from this object, and the sent message's uid is expected to equal the uid argument
        // here.
        MyApplication.thisUser = new UserA("דנה", "כהן", "uid-dana", 3, "", 500, "dana@mail.example");
        // setup() takes the activity through create, start and resume, so its views and click
        // handlers are ready for the drawer call.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void signedOut() {
        // These are static fields that outlive the test instance, so leaving them set would carry
        // a signed-in user into the next test class run in the same JVM.
        MyApplication.thisUser = null;
        MyApplication.fontDeviation = 0;
    }

    private static void idle() {
        // Runs every task queued on the main looper now, so callbacks posted by the calls just
        // made have run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer item and builds the screen Main starts for it. */
    private <T extends Activity> T fromDrawer(int navId, Class<T> screen) {
        // RoboMenuItem carries only the id; handleNavDrawerItem picks the screen from that id
        // alone.
        main.handleNavDrawerItem(new RoboMenuItem(navId));
        return next(main, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the oldest recorded intent, so each call consumes one
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The target class is checked before building, so a wrong screen fails here with both
        // class names rather than later as a cast error.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building with the recorded intent hands its extras to the new screen, as a real start
        // would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Depth-first walk in child-index order that appends every TextView's text. In a fully
     * expanded list where each group has one child, the rows come out as question, answer,
     * question, answer, so indices 4 and 5 are the third group's pair.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void aboutFromDrawerShowsAndItsLinksStartTheirIntents() {
        // nav_first leads to the about screen; its title sits in the activity's own action bar
        // view, not in a platform title.
        AboutActivity about = fromDrawer(R.id.nav_first, AboutActivity.class);
        assertEquals("אודות", ((TextView) about.getActionbar().findViewById(R.id.txt_welcome)).getText().toString());

        about.findViewById(R.id.link_madrasa).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        // The link opens a browser-style ACTION_VIEW intent carrying the site address as its data.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.madrasafree.com/", web.getDataString());

        // With no mail app the e-mail link starts nothing; with one it opens a mail to the contact address.
        about.findViewById(R.id.emailContact).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        // A component is registered in the package manager with a filter for SENDTO, the DEFAULT
        // category and the mailto scheme. Implicit activity resolution requires the DEFAULT
        // category, so without it the second click would still resolve nothing.
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        // Second click on the same view, now with a matching activity installed.
        about.findViewById(R.id.emailContact).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        // For a mailto URI the scheme-specific part is the bare address, so this checks the
        // recipient alone.
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void faqFromDrawerListsTheQuestionsAndOpensEachAnswer() {
        FAQActivity faq = fromDrawer(R.id.nav_second, FAQActivity.class);
        // The FAQ screen stays open after setup instead of closing itself.
        assertFalse(faq.isFinishing());
        ExpandableListView list = faq.findViewById(R.id.expandable_list);
        int groups = list.getExpandableListAdapter().getGroupCount();
        // At least three groups are needed, because the text checks below read rows 4 and 5.
        assertTrue(groups >= 3);
        // Groups are clicked from last to first. Expanding group i adds rows only below it, so the
        // flat positions of the lower-indexed groups still to be clicked do not shift; clicking
        // from first to last would compute positions that now point at child rows.
        for (int i = groups - 1; i >= 0; i--) {
            // getPackedPositionForGroup plus getFlatListPosition turn a group index into its
            // visible row, and a click on a group row toggles its expansion.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
            assertTrue(list.isGroupExpanded(i));
        }
        // The list is measured and laid out 20000 px tall. A list view creates child views only
        // for rows that fit, so at a small height texts() would miss the later questions and
        // answers.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> shown = texts(list, new ArrayList<>());
        // Each group contributes exactly two texts, its question and a single answer.
        assertEquals(2 * groups, shown.size());
        assertEquals("כמה מילים יש באפליקציה?", shown.get(4));
        assertEquals("כרגע יש באפליקציה 730 מילים, המחולקות ל-15 רמות.", shown.get(5));
        // No question or answer may come from an empty string.
        for (String text : shown) assertFalse(text.isEmpty());
    }

    /**
     * Sets all three fields before the click, so each call replaces the values left by the
     * previous one.
     */
    private static void send(ContactActivity contact, String name, String email, String content) {
        ((EditText) contact.findViewById(R.id.edit_text_name)).setText(name);
        ((EditText) contact.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) contact.findViewById(R.id.edit_text_content)).setText(content);
        // The send button both validates the fields and, when all of them pass, opens the
        // confirmation dialog.
        contact.findViewById(R.id.btn_send).performClick();
    }

    private static CharSequence error(Activity activity, int field) {
        // Returns the error the field currently shows, or null when none is set; the tests rely on
        // valid fields carrying no error.
        return ((EditText) activity.findViewById(field)).getError();
    }

    private static List<DataSnapshot> userMessages() {
        List<DataSnapshot> messages = new ArrayList<>();
        // Reads the whole userMessages node once; the listener adds each child snapshot in child
        // order.
        FirebaseDatabase.getInstance().getReference().child("userMessages").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { for (DataSnapshot child : snapshot.getChildren()) messages.add(child); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        // The list stays empty until the looper delivers the listener call, so it must not be
        // returned before this line.
        idle();
        return messages;
    }

    @Test
    public void contactFormRefusesBadFieldsThenAConfirmedMessageLandsInUserMessages() {
        // Enters the contact form through the FAQ screen's button, covering that route into it.
        FAQActivity faq = fromDrawer(R.id.nav_second, FAQActivity.class);
        faq.findViewById(R.id.btn_read_faq).performClick();
        ContactActivity contact = next(faq, ContactActivity.class);
        // The latest dialog before any send; the assertSame below proves that none of the rejected
        // sends opened a confirmation dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // The email field comes prefilled with the signed-in user's address.
        assertEquals("dana@mail.example", ((EditText) contact.findViewById(R.id.edit_text_email)).getText().toString());

        // Only the one-letter name fails, so only the name field gets an error.
        send(contact, "ד", "dana@mail.example", "שאלה ארוכה מספיק על הרמות");
        assertEquals("שם קצר מדי", error(contact, R.id.edit_text_name));
        assertNull(error(contact, R.id.edit_text_email));
        assertNull(error(contact, R.id.edit_text_content));
        send(contact, "דנה", "dana@mail", "שאלה ארוכה מספיק על הרמות");
        assertEquals("כתובת מייל לא תקינה", error(contact, R.id.edit_text_email));
        assertNull(error(contact, R.id.edit_text_content));
        // A three-letter message is under the minimum length for the content field.
        send(contact, "דנה", "dana@mail.example", "קצר");
        assertEquals("פנייה קצרה מדי - תכתבו לנו עוד...", error(contact, R.id.edit_text_content));
        assertSame(before, ShadowDialog.getLatestDialog());

        // The name has spaces around it yet passes; the stored name below has no spaces, so it is
        // trimmed before it is validated and saved.
        send(contact, "  דנה ", "dana@mail.example", "שאלה ארוכה מספיק על הרמות");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming hides the form container and writes the message.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, contact.findViewById(R.id.ll_form).getVisibility());

        List<DataSnapshot> messages = userMessages();
        assertEquals(1, messages.size());
        assertEquals("דנה", messages.get(0).child("name").getValue());
        assertEquals("dana@mail.example", messages.get(0).child("email").getValue());
        assertEquals("שאלה ארוכה מספיק על הרמות", messages.get(0).child("content").getValue());
        // The message is tagged with the signed-in user's uid, not with anything typed into the
        // form.
        assertEquals("uid-dana", messages.get(0).child("uid").getValue());
        // After a successful send the screen closes, starts the home screen and shows a success
        // toast.
        assertTrue(contact.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
        assertEquals("פנייה נשלחה בהצלחה! תגובה תישלח בימים הקרובים", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactLimitsAndCancelKeepTheForm() {
        Intent open = new Intent(main, ContactActivity.class);
        // Built directly from an explicit intent, without going through the drawer.
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, open).setup().get();
        // A name of only spaces gets the no-name message rather than the too-short one, so blanks
        // are stripped before the empty check.
        send(contact, "   ", "dana@mail.example", "שאלה ארוכה מספיק על הרמות");
        assertEquals("לא ניתן לשלוח פנייה בלי שם", error(contact, R.id.edit_text_name));
        // Fifteen letters is over the name limit; the fourteen-letter name in the next send sits
        // at the boundary, while that send checks the empty email.
        send(contact, "אבגדהוזחטיכלמנס", "dana@mail.example", "שאלה ארוכה מספיק על הרמות");
        assertEquals("שם ארוך מדי", error(contact, R.id.edit_text_name));
        send(contact, "אבגדהוזחטיכלמנ", "", "שאלה ארוכה מספיק על הרמות");
        assertEquals("לא ניתן לשלוח פנייה בלי מייל לחזרה", error(contact, R.id.edit_text_email));
        // new String(new char[n]).replace fills n chars with one letter; 501 is one over the
        // 500-character limit.
        send(contact, "דנה", "dana@mail.example", new String(new char[501]).replace('\0', 'א'));
        assertEquals("ההודעה חורגת מ-500 תווים", error(contact, R.id.edit_text_content));

        // Exactly 500 characters is accepted and reaches the confirmation dialog.
        send(contact, "דנה", "dana@mail.example", new String(new char[500]).replace('\0', 'א'));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and leaves the form visible, the screen open
        // and the database untouched.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.ll_form).getVisibility());
        assertFalse(contact.isFinishing());
        assertTrue(userMessages().isEmpty());
    }

    @Test
    public void errorHandlerShowsAToastOrADialogByLevelAndLogsTheOthers() {
        // Clears earlier log lines so crashlyticsLines counts only what this test triggers.
        ShadowLog.clear();
        ErrorHandler handler = new ErrorHandler(main);
        // A connection error is shown as a toast and writes two log lines under the Crashlytics
        // tag.
        handler.handleError(new ApplicationError(ApplicationErrorType.CONNECTION_ERROR, new IllegalStateException("offline")));
        assertEquals(ApplicationErrorType.CONNECTION_ERROR.errorMessage, ShadowToast.getTextOfLatestToast());
        assertEquals(2, crashlyticsLines());

        // This type is also shown as a toast but writes no log line, since the count stays at 2.
        handler.handleError(new ApplicationError(ApplicationErrorType.RESET_PASS_EMAIL_SENT, null));
        assertEquals(ApplicationErrorType.RESET_PASS_EMAIL_SENT.errorMessage, ShadowToast.getTextOfLatestToast());
        assertEquals(2, crashlyticsLines());

        // A connection warning opens a dialog showing the type's message instead of a toast.
        handler.handleError(new ApplicationError(ApplicationErrorType.CONNECTION_WARNING, null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ApplicationErrorType.CONNECTION_WARNING.errorMessage,
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's button uses the same shared regular typeface instance.
        assertSame(RegularFont.getInstance(main).getTypeface(), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getTypeface());
        // The warning adds one log line, for 3 in all, and the toast count stays at the two from
        // the first calls.
        assertEquals(3, crashlyticsLines());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void errorThenExitShowsADialogWhoseOkOpensTheGivenScreen() {
        AboutActivity about = fromDrawer(R.id.nav_first, AboutActivity.class);
        // handleErrorAndExitActivity takes the error and the intent to start once the user
        // confirms.
        new ErrorHandler(about).handleErrorAndExitActivity(
                new ApplicationError(ApplicationErrorType.EMAILING_ERROR, null), new Intent(about, MainActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing OK finishes the current screen and starts the given one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(about.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts ShadowLog entries tagged Crashlytics; ShadowLog records every android.util.Log call
     * made in the test.
     */
    private static int crashlyticsLines() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if ("Crashlytics".equals(item.tag)) n++;
        return n;
    }

    @Test
    public void customViewsTakeTheirFontsAndTheFontSizeSetting() {
        LayoutInflater inflater = LayoutInflater.from(main);
        // The root of each of these layouts is itself a TextView, so the cast works on the
        // inflated root.
        TextView question = (TextView) inflater.inflate(R.layout.group_question, null);
        TextView answer = (TextView) inflater.inflate(R.layout.item_question, null);
        // assertSame requires the very instance the font singleton holds, not just an equal
        // typeface.
        assertSame(BoldFont.getInstance(main).getTypeface(), question.getTypeface());
        assertSame(RegularFont.getInstance(main).getTypeface(), answer.getTypeface());
        // Guards against a null typeface, since two nulls would also pass the assertSame checks
        // above.
        assertNotNull(BoldFont.getInstance(main).getTypeface());

        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, new Intent(main, ContactActivity.class)).setup().get();
        // The message field of the contact form uses the light font.
        assertSame(LightFont.getInstance(main).getTypeface(), ((TextView) contact.findViewById(R.id.edit_text_content)).getTypeface());

        // LearnSmartButton picks its typeface from the script of its text: Arabic text gets the
        // typeface an ArabicText view uses, and Hebrew text gets the regular font.
        LearnSmartButton button = new LearnSmartButton(main, null);
        button.setText("مرحبا");
        assertSame(new ArabicText(main, null).getTypeface(), button.getTypeface());
        button.setText("שלום");
        assertSame(RegularFont.getInstance(main).getTypeface(), button.getTypeface());

        // At fontScale 1 a size of s sp becomes s × density px, so with density 1 the expected
        // size is (17 + 3) = 20 px, and with density 2 it is 40 px.
        float density = main.getResources().getDisplayMetrics().density;
        // Only views inflated after this call are checked, because the deviation is read when a
        // view is created.
        MyApplication.updateFonts(3);
        TextView bigger = (TextView) inflater.inflate(R.layout.group_question, null);
        assertEquals((17 + 3) * density, bigger.getTextSize(), 0.01f);
    }

    @Test
    @Config(fontScale = 1.3f)
    public void fontSizeSettingIsAddedOnceUnderTheSystemFontScale() {
        // 17 sp and 14 sp views at +3; inflation rounds their first size to whole pixels.
        MyApplication.updateFonts(3);
        LayoutInflater inflater = LayoutInflater.from(main);
        View verbs = inflater.inflate(R.layout.activity_verbs, null);
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17 + 3, metrics),
                ((TextView) inflater.inflate(R.layout.group_question, null)).getTextSize(), 0.5f);
        // Three 14 sp views must each be raised by 3 sp: one button built in code and two views
        // from the verbs layout inflated after updateFonts.
        for (TextView button : new TextView[] {new LearnSmartButton(main, null), verbs.findViewById(R.id.btn_answerA), verbs.findViewById(R.id.box_pronoun)}) {
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14 + 3, metrics), button.getTextSize(), 0.5f);
        }
    }
}
