/*
 * Signs a user in to an XMPP server and opens the dashboard on success. onCreate writes the server
 * port, host and domain into static fields and may prefill the credential fields. A sign-in click
 * copies the fields into static username and password and runs the connect task, which opens and
 * logs in a Smack TCP connection off the main thread. Its onPostExecute either reports a timeout
 * or calls Authenticate, which checks the connection, saves remembered credentials, hands the
 * connection to ConnectionHolder and starts DashBoardActivity. The single ProgressDialog is shown
 * by the task and dismissed on both result paths.
 */
package com.welnera.smartchat.auth;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.connection.ConnectionHolder;
import com.welnera.smartchat.utils.ClientServer;
import com.welnera.smartchat.utils.Config;
import com.welnera.smartchat.utils.LocalServer;
import com.welnera.smartchat.utils.Prefs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SignInActivity";
    /**
     * Kept across sign-in attempts: the task leaves it alone when it is already authenticated, and
     * otherwise disconnects it before building a new one.
     */
    private AbstractXMPPConnection connection;
    /**
     * Static, so the values outlive this activity; they are written in onCreate and read by the
     * connect task, and hold 0 and null until onCreate runs.
     */
    public static int SERVER_PORT = 0;
    public static String SERVER_HOST = null;
    public static String SERVER_NAME = null;

    /**
     * flagForServer picks ClientServer or LocalServer settings in debug mode, and SignUpActivity
     * reads it too; the other two flags pick which prefilled account map is used.
     */
    public static boolean flagForServer = true;
    public static boolean flagForClientUsers = true;
    public static boolean flagForLocalUsers = true;
    private Button buttonSignIn, buttonSignUp;
    private CheckBox checkBox;
    private EditText editTextUserName, editTextPassword;
    public HashMap hashMap;
    private ProgressDialog dialog;
    /**
     * Holds the text of a SmackException from the last attempt, or null; it is reset in
     * onPreExecute and checked in onPostExecute for timeout wording.
     */
    private String exception;
    /**
     * Static and rewritten on every click in onClick; the background task reads them, so they must
     * be set before execute().
     */
    private static String username, password;
    private TextView forgetPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initialization();
        // Built once here and reused by every run of the connect task.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("Connecting...Please wait...");
        dialog.create();
        /*TODO use Config.debugMode for testing and deployment */
        if (Config.debugMode) {
            /*TODO use SERVER_NAME and SERVER_HOST for connecting local or remote server */
            if (flagForServer) {
                // In debug mode with flagForServer set, the ClientServer settings are used and a
                // ClientServer account is prefilled; otherwise the LocalServer port with a fixed
                // host string is used and a LocalServer account is prefilled.
                SERVER_PORT = ClientServer.SERVER_PORT;
                SERVER_HOST = ClientServer.SERVER_HOST;
                SERVER_NAME = ClientServer.SERVICE_NAME;
                prepareClientUsers();
            } else {
                SERVER_PORT = LocalServer.SERVER_PORT;
                SERVER_HOST = "192.168.1.104";
                SERVER_NAME = "192.168.1.104";
                prepareLocalUsers();
            }
        } else {
            // Outside debug mode the ClientServer settings are used and both fields start empty.
            SERVER_PORT = ClientServer.SERVER_PORT;
            SERVER_HOST = ClientServer.SERVER_HOST;
            SERVER_NAME = ClientServer.SERVICE_NAME;
            editTextUserName.setText("");
            editTextPassword.setText("");
        }
        // Runs after the debug prefill, so remembered credentials override it; Prefs was
        // initialised in initialization(), which runs first.
        if (Prefs.getRemember()) {
            checkBox.setChecked(true);
            editTextUserName.setText(Prefs.getUserName());
            editTextPassword.setText(Prefs.getPassword());
        }

    }

    /**
     * Both branches expect the map to hold non-null "userName" and "password" entries; a missing
     * key makes toString throw.
     */
    private void prepareLocalUsers() {
        if (flagForLocalUsers){
            hashMap = LocalServer.getRamu();
            editTextUserName.setText(hashMap.get("userName").toString());
            editTextPassword.setText(hashMap.get("password").toString());
        }else {
            hashMap =LocalServer.getJoJo();
            editTextUserName.setText(hashMap.get("userName").toString());
            editTextPassword.setText(hashMap.get("password").toString());
        }
    }

    private void prepareClientUsers() {
        if (flagForClientUsers){
            hashMap = ClientServer.getTom();
            editTextUserName.setText(hashMap.get("userName").toString());
            editTextPassword.setText(hashMap.get("password").toString());
        }else {
            hashMap = ClientServer.getDawson();
            editTextUserName.setText(hashMap.get("userName").toString());
            editTextPassword.setText(hashMap.get("password").toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Fields are read before the switch, so forget-password and sign-up clicks also overwrite
        // the static credentials.
        username = editTextUserName.getText().toString();
        password = editTextPassword.getText().toString();
        switch (view.getId()) {
            case R.id.btn_sign_in://For login
                // If either field is empty, both fields get an error, even the one that has text.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    if (NetworkCheck()){
                        try {
                            // A fresh task instance is made per tap because an AsyncTask instance
                            // can run only once; execute must be called on the main thread.
                            new connect().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(this,"Please check your network connectivity!",Toast.LENGTH_LONG).show();
                    }
                }else {
                    editTextUserName.setError("Please enter Username");
                    editTextPassword.setError("Please enter Password");
                }
                break;
            case R.id.forgetPass: //For forgot password
                Intent intent = new Intent(this,ForgetPassword.class);
                startActivity(intent);
                break;
            case R.id.btn_sign_up://For create new Account
                startActivity(new Intent(this,SignUpActivity.class));
                break;

        }
    }



    /**
     * Runs on the main thread after the task. The network check only shows a toast and does not
     * return, so the connection checks still run. With a null connection neither branch fires and
     * only the dialog is dismissed.
     */
    private void Authenticate() {
        if (!NetworkCheck()){
            Toast.makeText(this,"Could not connect to server!",Toast.LENGTH_LONG).show();
        }
        // Reached when login failed without a timeout-like SmackException, for example from an
        // IOException, an XMPPException or rejected credentials: the connection exists but is not
        // authenticated.
        if (connection!=null && !connection.isAuthenticated()){
            Toast.makeText(this,"Invalid Username or Password",Toast.LENGTH_LONG).show();
        }
        if (connection!=null && connection.isAuthenticated()) {
            // The remember flag is saved on every success, but credentials are written only when
            // it is checked; this method never clears values saved earlier.
            Prefs.setRemember(checkBox.isChecked());
            if (checkBox.isChecked()) {
                Prefs.setUserName(username);
                Prefs.setPassword(password);
            }
            Intent intent = new Intent(this, DashBoardActivity.class);
            // Set before startActivity so the dashboard can take the live connection from
            // ConnectionHolder.
            ConnectionHolder.setConnection(connection);
            startActivity(intent);
        }
        // Dismissed on every path through this method.
        dialog.dismiss();
    }

    /**
     * True only when an active network exists and reports connected; this says nothing about
     * whether the server is reachable.
     */
    private boolean NetworkCheck()
    {
        boolean check = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
        {
            check = true;
        }
        return check;
    }

    private void initialization() {
        Prefs.initPrefs(this);
        editTextUserName = (EditText) findViewById(R.id.edt_username);
        editTextPassword = (EditText) findViewById(R.id.edt_password);
        forgetPass = (TextView)findViewById(R.id.forgetPass);
        buttonSignIn = (Button) findViewById(R.id.btn_sign_in);
        buttonSignUp = (Button) findViewById(R.id.btn_sign_up);
        checkBox = (CheckBox) findViewById(R.id.chkbox);
        buttonSignIn.setOnClickListener(this);
        buttonSignUp.setOnClickListener(this);
        forgetPass.setOnClickListener(this);

    }




    private class connect extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared so that a timeout message from an earlier attempt cannot affect this one.
            exception = null;
            dialog.show();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Void doInBackground(Void... voids) {
            InetAddress addr = null;
            // An already authenticated connection is kept and nothing is done; onPostExecute then
            // reaches the dashboard through Authenticate.
            if (connection == null || !connection.isAuthenticated()) {
                try {
                    try {
                        // If the lookup fails, addr stays null and is passed on as the host
                        // address.
                        addr = InetAddress.getByName(SERVER_HOST);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    // TLS is required and no initial presence is sent; the domain comes from
                    // SERVER_NAME, and the socket target comes from addr and SERVER_PORT.
                    XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
                            .setUsernameAndPassword(username, password)
                            .setXmppDomain(SERVER_NAME).setHostAddress(addr)
                            .setPort(SERVER_PORT)
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setSendPresence(false).setDebuggerEnabled(false);
                    // A connection left by a failed sign-in is closed before the next one opens.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // connect must come before login; a failure in either step leaves this new
                    // connection unauthenticated for Authenticate to report.
                    connection = new XMPPTCPConnection(config.build());
                    connection.connect();
                    Log.e(TAG, "Connected to Server");
                    connection.login();
                    Log.e(TAG, "Credentials Authenticated");
                } catch (SmackException e) {
                    Log.e(TAG, "SmackException :" + e);
                    // Only SmackException text is kept. The other catches just log, so exception
                    // stays null and onPostExecute falls through to Authenticate.
                    exception = e.toString();
                } catch (IOException e) {
                    Log.e(TAG, "IOException :" + e);
                } catch (XMPPException e) {
                    Log.e(TAG, "XMPPException :" + e);
                } catch (InterruptedException e) {
                    Log.e(TAG, "InterruptedException :" + e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Matches by substring on toString(). For example, a
            // SmackException$ConnectionException name or any text containing "Timeout" takes this
            // branch; everything else goes to Authenticate.
            if ((exception != null && exception.contains("ConnectionException")) || (exception != null && exception.contains("Timeout"))) {
                dialog.dismiss();
                Toast.makeText(SignInActivity.this, "Connection Time Out!", Toast.LENGTH_SHORT).show();
            } else {
                Authenticate();
            }
        }
    }
}
