/*
 * Checks ChatAdapter row by row, with no server. Five messages of four types alternate between
 * sent and received. Each row must show only the view for its type, and must show the message
 * time. The user's own messages sit on the right with bubble2, and the others on the left with
 * bubble1.
 */
package com.welnera.smartchat.chatStuff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.models.MessageModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    @Test
    public void eachTypeShowsItsOwnViewMineRightTheirsLeft() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String[] types = {"TEXT", "IMAGE", "DOC", "LOCATION", "TEXT"};
        int[] shown = {R.id.tv_message_text1, R.id.imv_imageMsg1, R.id.tv_message_doc, R.id.tv_locationMsg, R.id.tv_message_text1};
        ArrayList<MessageModel> messages = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            // Index parity sets the flag marking a message as the user's own, so messages 0, 2 and
            // 4 are mine; the text is m plus the index and the time 08:5 plus the index, e.g. m2
            // at 08:52 AM.
            messages.add(new MessageModel(null, null, "m" + i, null, "08:5" + i + " AM", types[i], i % 2 == 0, i, null, null, null, null));
        }
        ChatAdapter adapter = new ChatAdapter(host, messages, host);
        ListView list = new ListView(host);
        View row = null;
        for (int i = 0; i < types.length; i++) {
            // Passing the previous row back as convertView checks that a recycled row is reset, so
            // a view left visible from the last type would fail the visibility check.
            row = adapter.getView(i, row, list);
            for (int id : new int[]{R.id.tv_message_text1, R.id.imv_imageMsg1, R.id.tv_message_doc, R.id.tv_locationMsg}) {
                assertEquals(id == shown[i], row.findViewById(id).getVisibility() == View.VISIBLE);
            }
            // An image row has no text to compare, so only the other types check their text.
            if (shown[i] != R.id.imv_imageMsg1) {
                assertEquals("m" + i, ((TextView) row.findViewById(shown[i])).getText().toString());
            }
            boolean mine = i % 2 == 0;
            // Masks off vertical flags so only the left or right placement is compared.
            assertEquals(mine ? Gravity.RIGHT : Gravity.LEFT, ((LinearLayout) row.findViewById(R.id.bubble_layout_parent)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertEquals(mine ? R.drawable.bubble2 : R.drawable.bubble1, shadowOf(row.findViewById(R.id.bubble_layout).getBackground()).getCreatedFromResId());
            assertEquals("08:5" + i + " AM", ((TextView) row.findViewById(R.id.tv_message_time1)).getText().toString());
        }
    }
}
