/*
 * Shows a screen with a username field and a change-password button; tapping the button calls
 * changePassword, which starts an activity from a new Intent.
 */
package com.welnera.smartchat.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnera.smartchat.R;

import org.jivesoftware.smack.AbstractXMPPConnection;

public class ForgetPassword extends AppCompatActivity {
    private EditText userName,newPass;
    private Button changePasword;
    private String name, newPassword;
    private AbstractXMPPConnection connection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initViews();
    }

    /**
     * Binds the username field and the button. name is read once here, while the field still holds
     * its starting text, so later typing does not change it.
     */
    private void initViews() {
        userName = (EditText) findViewById(R.id.edtUserName);
        changePasword = (Button)findViewById(R.id.btnChangePass);
        name = userName.getText().toString();

        changePasword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword(newPassword);
            }
        });

    }

    /**
     * Starts an activity with a new Intent that has no component or action set on it.
     */
    private void changePassword(String newPassword)
    {
        Intent intent = new Intent();
        startActivity(intent);
    }


}
