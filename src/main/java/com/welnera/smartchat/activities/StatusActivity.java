/*
 * Offers two presence choices, do not disturb and away, in a list with icons. Tapping one sends an
 * available presence with the matching mode over DashBoardActivity's connection. Only when the
 * send throws nothing does it update MeFragment's status label text and color. statusName and
 * statusImage are parallel arrays indexed by list position, so the switch cases must follow the
 * same order.
 */
package com.welnera.smartchat.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.adapter.MyProfileAdapter;
import com.welnera.smartchat.fragments.MeFragment;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

public class StatusActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ListView statusList;
    MyProfileAdapter statusAdapter;
    /**
     * Same length and order as statusName; position i shows statusImage[i] beside statusName[i].
     */
    int[] statusImage = {R.drawable.dontdisturb, R.drawable.away};
    String[] statusName = {"Do not disturb", "Away"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        init();
    }

    private void init() {
        statusList = (ListView) findViewById(R.id.statusList);
        statusAdapter = new MyProfileAdapter(this, statusName, statusImage);
        statusList.setAdapter(statusAdapter);
        statusList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:
                // In XMPP, do-not-disturb is a mode of an available presence rather than a
                // presence type, so the type stays available.
                Presence dndPresence = new Presence(Presence.Type.available);
                try {
                    dndPresence.setMode(Presence.Mode.dnd);
                    DashBoardActivity.connection.sendPacket(dndPresence);
                    // The toast text comes from statusName, so it matches the row that was tapped.
                    Toast.makeText(this, "status set to " + statusName[position], Toast.LENGTH_SHORT).show();
                    // The label changes only after the send succeeds; on an exception it keeps its
                    // previous text.
                    MeFragment.tvMyStatus.setText("Do not disturb");
                    // The eight-digit form is parsed with the alpha byte first.
                    MeFragment.tvMyStatus.setTextColor(Color.parseColor("#ffcc0000"));
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "failed!", Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                // Away is likewise sent as an available presence whose mode is away.
                Presence awayPresence = new Presence(Presence.Type.available);
                try {
                    awayPresence.setMode(Presence.Mode.away);
                    DashBoardActivity.connection.sendPacket(awayPresence);
                    Toast.makeText(this, "status set to " + statusName[position], Toast.LENGTH_SHORT).show();
                    MeFragment.tvMyStatus.setText("Away");
                    MeFragment.tvMyStatus.setTextColor(Color.parseColor("#ffffbb33"));
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "failed!", Toast.LENGTH_SHORT).show();
                }
                break;

            // Positions beyond the two listed choices do nothing.
            default:
                break;

        }

    }
}
