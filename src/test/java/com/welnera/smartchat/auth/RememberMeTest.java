/*
 * Checks the remember-me flow across sign-ins. signInAndReopen submits the form with the checkbox
 * set as asked, ends the session and builds a fresh sign-in screen. The fields on that new screen
 * show whether the credentials were kept. A second test opens settings from the dashboard drawer
 * and toggles the remember preference, which must share its value with Prefs. A third follows the
 * forgot-password screen and its button.
 */
package com.welnera.smartchat.auth;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.connection.ConnectionHolder;
import com.welnera.smartchat.utils.Prefs;
import com.welnera.smartchat.utils.SettingsPrefActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RememberMeTest {

    /**
     * Every call uses the password secret1, which the first test expects to see restored; the
     * returned activity is a new one, so callers must read fields from it rather than from the one
     * passed in.
     */
    private static SignInActivity signInAndReopen(SignInActivity a, String name, boolean remember) throws Exception {
        ((CheckBox) a.findViewById(R.id.chkbox)).setChecked(remember);
        ((EditText) a.findViewById(R.id.edt_username)).setText(name);
        ((EditText) a.findViewById(R.id.edt_password)).setText("secret1");
        a.findViewById(R.id.btn_sign_in).performClick();
        // Sign-in completes asynchronously, so the test waits until some activity has been started
        // before touching the connection.
        waitFor("the dashboard", () -> shadowOf(a).getNextStartedActivity() != null);
        // Disconnecting the shared connection ends the session, so the next sign-in screen starts
        // only from what was saved.
        ConnectionHolder.getConnection().disconnect();
        // A brand-new sign-in screen shows what the app stored, not text left in the old fields.
        return Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private static String text(SignInActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void checkedBoxFillsTheNextSignInAndUncheckedLeavesItEmpty() throws Exception {
        String name = newUser("j2");
        // The first round keeps the box ticked, so the reopened screen must be prefilled with the
        // same name and password and a ticked box.
        SignInActivity next = signInAndReopen(Robolectric.buildActivity(SignInActivity.class).setup().get(), name, true);
        assertEquals(name, text(next, R.id.edt_username));
        assertEquals("secret1", text(next, R.id.edt_password));
        assertTrue(((CheckBox) next.findViewById(R.id.chkbox)).isChecked());

        // Reuses the prefilled screen but unticks the box, so this sign-in must also clear what
        // the first one stored.
        next = signInAndReopen(next, name, false);
        assertEquals("", text(next, R.id.edt_username));
        assertEquals("", text(next, R.id.edt_password));
        assertFalse(((CheckBox) next.findViewById(R.id.chkbox)).isChecked());
    }

    @Test
    public void settingsFromTheDrawerHoldTheRememberFlag() throws Exception {
        DashBoardActivity d = signIn(newUser("j25")).get();
        // Sets the flag directly, so the settings screen is expected to open with its checkbox
        // ticked.
        Prefs.setRemember(true);
        // Selecting the drawer's settings item must start SettingsPrefActivity, which is then
        // built from that very intent.
        d.onNavigationItemSelected(((NavigationView) d.findViewById(R.id.nav_view)).getMenu().findItem(R.id.settings));
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(SettingsPrefActivity.class.getName(), intent.getComponent().getClassName());
        PreferenceActivity settings = Robolectric.buildActivity(SettingsPrefActivity.class, intent).setup().get();
        CheckBoxPreference remember = (CheckBoxPreference) settings.findPreference("remember");
        assertTrue(remember.isChecked());
        // Position 0 of the preference list is the remember checkbox, as the assertions below
        // confirm by seeing it flip.
        settings.getPreferenceScreen().onItemClick(settings.getListView(), null, 0, 0);
        assertFalse(remember.isChecked());
        // The preference and Prefs must agree, so unticking it in settings turns the flag off for
        // sign-in too.
        assertFalse(Prefs.getRemember());
    }

    @Test
    public void forgotPasswordOpensAndItsButtonStartsAnEmptyIntent() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.forgetPass).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ForgetPassword.class.getName(), intent.getComponent().getClassName());
        ForgetPassword screen = Robolectric.buildActivity(ForgetPassword.class, intent).setup().get();
        screen.findViewById(R.id.btnChangePass).performClick();
        // filterEquals compares action, data, type, class and categories, so this passes only for
        // an intent with none of them set.
        assertTrue(shadowOf(screen).getNextStartedActivity().filterEquals(new Intent()));
    }
}
