/*
 * Shows a confirm screen whose Cancel button closes it and whose Delete button removes the
 * account. The server call runs on a pool thread, and the result is reported on the UI thread. The
 * background step returns its exception instead of throwing it, so onPostExecute tells failure
 * (non-null) from success (null). On success the sign-in screen opens as the root of a new task,
 * and this screen finishes.
 */
package com.welnera.smartchat.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.auth.SignInActivity;
import com.welnera.smartchat.connection.ConnectionHolder;

import org.jivesoftware.smackx.iqregister.AccountManager;

/**
 * Asks once more, then deletes the signed-in account on the server and goes back to sign-in.
 */
public class DeleteAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "DeleteAccountActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        ((Button) findViewById(R.id.btnDeleteAccount)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancelDelete)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not from Cancel counts as Delete, so only these two buttons may share
        // this listener.
        if (v.getId() == R.id.btnCancelDelete) {
            finish();
            return;
        }
        // The pool executor keeps this call from waiting behind other AsyncTasks on the default
        // serial executor.
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    // Needs ConnectionHolder to hold the signed-in connection already, since the
                    // account deleted is the one that connection is logged in as.
                    AccountManager accountManager = AccountManager.getInstance(ConnectionHolder.getConnection());
                    // The account is removed only over a secure connection, as the signed-in one (TLS) is.
                    accountManager.sensitiveOperationOverInsecureConnection(false);
                    accountManager.deleteAccount();
                    return null;
                } catch (Exception e) {
                    Log.e(TAG, "delete failed", e);
                    // Handing the exception back as the result lets onPostExecute show its message
                    // on the UI thread.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e != null) {
                    Toast.makeText(DeleteAccountActivity.this, "failed! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    // On failure the screen stays open, so the user can try again or cancel.
                    return;
                }
                Toast.makeText(DeleteAccountActivity.this, "account deleted", Toast.LENGTH_SHORT).show();
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot
                // reach screens of the deleted account.
                startActivity(new Intent(DeleteAccountActivity.this, SignInActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
