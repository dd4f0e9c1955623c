/*
 * Exercises the sign-up screen reached from the sign-in screen's button. submit fills the four
 * fields, presses sign up and returns the text of one message view. One test registers a fresh
 * random name and proves the account works by connecting as it. The other walks each validation
 * rule in turn and ends with a taken name, which the server refuses.
 */
package com.welnera.smartchat.auth;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.welnera.smartchat.R;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private static SignUpActivity open() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btn_sign_up).performClick();
        return Robolectric.buildActivity(SignUpActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
    }

    /**
     * message picks which of the screen's message views to read, since each rule writes to its own
     * view; the text is read straight after the click, before any server answer.
     */
    private static String submit(SignUpActivity a, String name, String password, String repeat, String email, int message) {
        ((EditText) a.findViewById(R.id.edtSignUpUserName)).setText(name);
        ((EditText) a.findViewById(R.id.edtSignUpPassword)).setText(password);
        ((EditText) a.findViewById(R.id.edtSignUPRepeatPassword)).setText(repeat);
        ((EditText) a.findViewById(R.id.edtSignUpEmail)).setText(email);
        a.findViewById(R.id.btnSignUp).performClick();
        return ((TextView) a.findViewById(message)).getText().toString();
    }

    @Test
    public void signUpCreatesAnAccountThatCanSignIn() throws Exception {
        // A random eight-character suffix keeps the name unused on the server across runs, because
        // this test must create the account itself.
        String name = "j3" + UUID.randomUUID().toString().substring(0, 8);
        SignUpActivity a = open();
        // The message view read here is ignored; success is judged by the toast and the finishing
        // screen.
        submit(a, name, "secret1", "secret1", "j3@mail.example", R.id.tv_user_empty);
        waitFor("the account", () -> "created successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // Connecting as the new name proves the account exists with that password; peer throws
        // when it cannot sign in, as the account-deletion test relies on.
        peer(name).disconnect();
    }

    @Test
    public void mistakesShowTheirMessages() throws Exception {
        SignUpActivity a = open();
        assertEquals("Please enter valid username!", submit(a, "", "secret1", "secret1", "a@b.cd", R.id.tv_user_empty));
        // abc12 has five characters, one short of the six the message asks for.
        assertEquals("Password must be atleast 6 chars. Special chars !@#$%&_ can be included!",
                submit(a, "ann", "abc12", "abc12", "a@b.cd", R.id.tv_pass_check));
        assertEquals("Repeat password do not match!", submit(a, "ann", "secret1", "secret2", "a@b.cd", R.id.tv_repeat_pass_check));
        assertEquals("Please enter valid email!", submit(a, "ann", "secret1", "secret1", "a@bcd", R.id.tv_email_empty));
        // newUser has already registered this name, so every local check passes and the refusal
        // comes back from the server as a toast.
        submit(a, newUser("j3"), "secret1", "secret1", "a@b.cd", R.id.tv_email_empty);
        waitFor("the refusal", () -> "username already exists!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-up must leave the screen open.
        assertFalse(a.isFinishing());
    }
}
