/*
 * Creates a new XMPP account through in-band registration. onCreate writes the host and domain
 * into static fields. A sign-up tap clears old messages, then checks username, password, repeat
 * password and email in that order, stopping at the first failure to show its message and focus
 * that field. When all checks pass, the email goes into the registration attributes and
 * ConnectForSignUP connects without logging in and asks AccountManager to create the account.
 * onPostExecute then reports the result, disconnects, and closes the screen on success.
 */
package com.welnera.smartchat.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.utils.ClientServer;
import com.welnera.smartchat.utils.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SignUpActivity";
    private AbstractXMPPConnection connection;
    /**
     * Static, set in onCreate and read by the background task.
     */
    public static String serverHost = null;
    public static String serviceName = null;
    private Context context;
    private EditText edtEmail, edtUserName, edtPassword, edtRepeatPassword;
    private TextView tvpasscheck,tvRepeatPassCheck,tvUserEmpty,tvEmailEmpty;
    private Button signUp,backArrow;


    private String email, userName, password, repeatPassword;
    /**
     * Set only by the registration catch in the task and read in onPostExecute; it is not cleared
     * between attempts.
     */
    String exceptionMessage;
    /**
     * Reused across taps; the emailWork key is overwritten each time, so the map carries one email
     * per attempt.
     */
    private Map<String, String> attributes = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initialization();
        // Debug mode follows SignInActivity.flagForServer, so both screens pick the same host;
        // outside debug mode the ClientServer host is used.
        if (Config.debugMode){
            if (SignInActivity.flagForServer){
                serverHost = ClientServer.SERVER_HOST;
                serviceName = "ubuntu";
            }else {
                serverHost = "192.168.1.104";
                serviceName = "localhost";
            }
        }else {
            serverHost = ClientServer.SERVER_HOST;
            serviceName = "ubuntu";
            Log.d(TAG, "=========  ServerHost    ======" + serverHost);
            Log.d(TAG, "=========  Service Name  ======" + serviceName);
        }

    }


    @Override
    public void onClick(View v) {
        // Clears message text before the checks; a message view made visible by an earlier failure
        // stays visible.
        resetCheck();
        switch (v.getId()) {
            case R.id.btnSignUp:

                if (TextUtils.isEmpty(edtUserName.getText().toString())) {
                    tvUserEmpty.setText("Please enter valid username!");
                    tvUserEmpty.setVisibility(View.VISIBLE);
                    edtUserName.requestFocus();
                } else {
                    // This check covers both the allowed characters and the six-character minimum,
                    // not only special characters.
                    if (!checkForSpecialCharacter(edtPassword.getText().toString())) {
                        tvpasscheck.setVisibility(View.VISIBLE);
                        tvpasscheck.setText("Password must be atleast 6 chars. Special chars !@#$%&_ can be included!");
                        edtPassword.requestFocus();
                    } else {
                        // Passwords are compared before the email is checked, so one tap shows at
                        // most one message.
                        if (edtPassword.getText().toString().equals(edtRepeatPassword.getText().toString())) {
                            if (!validateEmail(edtEmail.getText().toString())) {
                                tvEmailEmpty.setVisibility(View.VISIBLE);
                                tvEmailEmpty.setText("Please enter valid email!");
                                edtEmail.requestFocus();
                            } else {
                                {
                                    userName = edtUserName.getText().toString();
                                    password = edtPassword.getText().toString();
                                    repeatPassword = edtRepeatPassword.getText().toString();
                                    email = edtEmail.getText().toString();
                                    // The registration attributes carry the email under the
                                    // emailWork key.
                                    attributes.put("emailWork", email);
                                    if (NetworkCheck()){
                                        new ConnectForSignUP().execute();
                                    }else{
                                        Toast.makeText(this, "Please check your network connectivity!", Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        } else {
                            tvRepeatPassCheck.setVisibility(View.VISIBLE);
                            tvRepeatPassCheck.setText("Repeat password do not match!");
                            edtRepeatPassword.requestFocus();
                        }
                    }
                }
                break;

            case R.id.btnSignUpBackArrow:
                finish();
                break;

        }
    }

    public void resetCheck() {
        tvpasscheck.setText("");
        tvRepeatPassCheck.setText("");
        tvUserEmpty.setText("");
        tvEmailEmpty.setText("");
    }

    private boolean validateEmail(String email){
        Pattern p = Pattern.compile("\\S+@\\S+\\.\\S+", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.find();
    }

    /**
     * The anchors force the whole string to match: "abc12!" passes, "abc1" fails on length, and
     * "abc 12" fails because a space is not allowed. CASE_INSENSITIVE changes nothing because both
     * cases are already listed.
     */
    private boolean checkForSpecialCharacter(String password) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9!@#$%&_]{6,}$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(password);
        return m.find();
    }


    /**
     * Requires an active, connected network only; the server is not contacted.
     */
    private boolean NetworkCheck() {
        boolean check = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            check = true;
        }
        return check;
    }


    private void initialization() {
        // The task uses context for its dialog and toasts.
        context = this;
        edtEmail = (EditText) findViewById(R.id.edtSignUpEmail);
        edtUserName = (EditText) findViewById(R.id.edtSignUpUserName);
        edtPassword = (EditText) findViewById(R.id.edtSignUpPassword);
        edtRepeatPassword = (EditText) findViewById(R.id.edtSignUPRepeatPassword);
        signUp = (Button) findViewById(R.id.btnSignUp);
        backArrow = (Button) findViewById(R.id.btnSignUpBackArrow);

        tvpasscheck = (TextView) findViewById(R.id.tv_pass_check);
        tvRepeatPassCheck = (TextView) findViewById(R.id.tv_repeat_pass_check);
        tvUserEmpty = (TextView) findViewById(R.id.tv_user_empty);
        tvEmailEmpty = (TextView) findViewById(R.id.tv_email_empty);

        signUp.setOnClickListener(this);
        backArrow.setOnClickListener(this);
    }

    private class ConnectForSignUP extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        /**
         * Starts true; only the SmackException, IOException or XMPPException catch sets it false,
         * so an interrupt still counts as success.
         */
        boolean createdSuccessfully = true;
        /**
         * The port always comes from ClientServer, whichever host the debug flags chose.
         */
        final int SERVER_PORT = ClientServer.SERVER_PORT;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable; onPostExecute dismisses it before anything else.
            dialog = ProgressDialog.show(context, "Connecting & Creating New Account...", "Please wait...", false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            InetAddress addr = null;
            try {
                try {
                    addr = InetAddress.getByName(serverHost);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                // No username or password is set, because the account is registered on a
                // connection that never logs in.
                XMPPTCPConnectionConfiguration connConfig = XMPPTCPConnectionConfiguration.builder()
                        .setHost(serverHost)
                        .setHostAddress(addr)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                        .setPort(SERVER_PORT)
                        .setDebuggerEnabled(false)
                        .setXmppDomain(serviceName).build();

                connection = new XMPPTCPConnection(connConfig);
                connection.connect();
                Log.e(TAG, " ---------- [ Connected to ] ------------------ " + connection.getHost());
                Log.e(TAG, " ---------- [ Creating New Account ] ---------- ");
                AccountManager accountManager = AccountManager.getInstance(connection);
                // false makes AccountManager refuse to send the password unless the connection is
                // secured; SecurityMode.required above already demands TLS.
                accountManager.sensitiveOperationOverInsecureConnection(false);
                // Localpart.from checks the username as a JID local part; createAccount sends it
                // with the password and the email attribute.
                accountManager.createAccount(Localpart.from(userName), password, attributes);
            } catch (SmackException | IOException | XMPPException e) {
                // This message decides which toast onPostExecute shows.
                exceptionMessage = e.getMessage();
                Log.e(TAG, " ------ [ exception ] ------- " + exceptionMessage);
                createdSuccessfully = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            if (createdSuccessfully) {
                Log.e(TAG, " ---------- [ created successfully ] ---------- ");
                Toast.makeText(context, "created successfully", Toast.LENGTH_SHORT).show();
                // The connection serves only registration, so it is closed in both outcomes.
                if (connection != null) {
                    connection.disconnect();
                }
                finish();
            } else {
                Log.e(TAG, " ---------- [ failed! ] ---------- " + exceptionMessage);
                // The text "conflict" in the message is read as the XMPP error for a username that
                // is already taken.
                if (exceptionMessage != null && exceptionMessage.contains("conflict")) {
                    Toast.makeText(context, "username already exists!", Toast.LENGTH_SHORT).show();
                } else if (exceptionMessage != null) {
                    Toast.makeText(context, "server error! " + exceptionMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "failed to create!", Toast.LENGTH_SHORT).show();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }


}
