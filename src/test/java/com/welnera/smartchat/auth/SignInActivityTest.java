/*
 * Covers the sign-in screen's two outcomes against the chat server. A fresh account must reach an
 * authenticated, secure connection and a dashboard with Chats, Contacts and Me tabs. Empty fields
 * or a wrong password must instead leave errors on the form and start no activity.
 */
package com.welnera.smartchat.auth;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.connection.ConnectionHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void signInOpensDashboardWithItsThreeTabs() throws Exception {
        DashBoardActivity dashboard = signIn(newUser("j1")).get();
        // ConnectionHolder gives the connection the sign-in made, so its state is checked directly
        // rather than through views.
        assertTrue(ConnectionHolder.getConnection().isAuthenticated());
        assertTrue(ConnectionHolder.getConnection().isSecureConnection());
        TabLayout tabs = (TabLayout) dashboard.findViewById(R.id.tablayout);
        // Tab order is fixed: 0 is Chats, 1 Contacts, 2 Me, which other tests rely on when they
        // switch the pager.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Chats", tabs.getTabAt(0).getText());
        assertEquals("Contacts", tabs.getTabAt(1).getText());
        assertEquals("Me", tabs.getTabAt(2).getText());
    }

    @Test
    public void mistakesAreShownAndNothingOpens() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.edt_username);
        EditText password = (EditText) activity.findViewById(R.id.edt_password);
        // Errors on an empty form are set during the click itself, so they are asserted without
        // waiting.
        activity.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Please enter Username", String.valueOf(name.getError()));
        assertEquals("Please enter Password", String.valueOf(password.getError()));

        // The name exists on the server, so only the password can be rejected.
        name.setText(newUser("j1"));
        password.setText("wrong-password");
        activity.findViewById(R.id.btn_sign_in).performClick();
        // A wrong password is refused only after the server answers, so the test waits for the
        // toast and then checks that no dashboard was started.
        waitFor("the refusal", () -> "Invalid Username or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
