/*
 * Edits the user's vCard. On opening, the fields are filled from the values cached in
 * UserProfileData. On update, the current vCard is loaded from the server, the five edited fields
 * are set on it and it is saved back. Only after a successful save are the cached values replaced.
 * The activity handles both the cancel and update buttons in onClick.
 */
package com.welnera.smartchat.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.utils.UserProfileData;
import com.welnera.smartchat.utils.Utils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class UpdateProfileActivity extends AppCompatActivity implements View.OnClickListener {
    EditText firstName;
    EditText lastName;
    EditText nickName;
    EditText password;
    EditText emailWork;
    EditText emailHome;
    TextView cancelUpdate;
    TextView doUpdate;
    String firstNameValue;
    String lastNameValue;
    String nickNameValue;
    String passwordValue;
    String emailValueWork;
    String emailValueHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_update_profile);
        init();
        // init must run first, because filling the fields needs the views it looks up.
        setCurrentProfileData();
    }

    private void setCurrentProfileData() {
        // Any exception while filling is logged, and the fields filled before it keep their text.
        try {
            firstName.setText(UserProfileData.firstName);
            lastName.setText(UserProfileData.lastName);
            nickName.setText(UserProfileData.nickName);
            emailWork.setText(UserProfileData.emailWork);
            emailHome.setText(UserProfileData.emailHome);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        firstName = (EditText) findViewById(R.id.edtFirstName);
        lastName = (EditText) findViewById(R.id.edtLastName);
        nickName = (EditText) findViewById(R.id.edtNickName);
        emailWork = (EditText) findViewById(R.id.edtEmailWork);
        emailHome = (EditText) findViewById(R.id.edtEmailHome);
        cancelUpdate = (TextView) findViewById(R.id.cancelUpdate);
        doUpdate = (TextView) findViewById(R.id.doUpdate);

        cancelUpdate.setOnClickListener(this);
        doUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The values are read on every click, cancel included, although only the update branch
        // uses them.
        firstNameValue = firstName.getText().toString();
        lastNameValue = lastName.getText().toString();
        nickNameValue = nickName.getText().toString();
        emailValueWork = emailWork.getText().toString();
        emailValueHome = emailHome.getText().toString();
        switch (v.getId()) {
            case R.id.cancelUpdate:
                finish();
                break;

            case R.id.doUpdate:

                try {
                    // The card is loaded before editing, so fields this screen does not touch are
                    // sent back unchanged when it is saved.
                    VCard vCard = Utils.configureVCardManager().loadVCard();
                    vCard.setFirstName(firstNameValue);
                    vCard.setLastName(lastNameValue);
                    vCard.setNickName(nickNameValue);
                    vCard.setEmailHome(emailValueHome);
                    vCard.setEmailWork(emailValueWork);
                    // Saving sends the whole loaded card with the five fields replaced.
                    Utils.configureVCardManager().saveVCard(vCard);
                    // The profile cache holds what was saved, for the next time this screen opens.
                    UserProfileData.firstName = firstNameValue;
                    UserProfileData.lastName = lastNameValue;
                    UserProfileData.nickName = nickNameValue;
                    UserProfileData.emailHome = emailValueHome;
                    UserProfileData.emailWork = emailValueWork;
                    Toast.makeText(this, "profile updated successfully", Toast.LENGTH_SHORT).show();

                } catch (SmackException.NoResponseException | SmackException.NotConnectedException | XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "unsuccessful, something went wrong! ", Toast.LENGTH_SHORT).show();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "unsuccessful, something went wrong! ", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
