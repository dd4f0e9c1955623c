/*
 * Binds a list of chat messages to reusable bubble rows for a list view. Each row carries four
 * content views: text, image, document and location. getView shows exactly one of these for the
 * four known types and picks the bubble style and side from whether the message is the user's own.
 * The location and document views get click listeners that launch ACTION_VIEW intents through the
 * stored context. The adapter keeps the caller's list by reference, so entries appended through
 * add or by the caller are both counted by getCount.
 */
package com.welnera.smartchat.chatStuff;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.welnera.smartchat.R;
import com.welnera.smartchat.models.MessageModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
    private static final String TAG = "ChatAdapter";
    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces it
     * with one from its own activity.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<MessageModel> chatMessageList;
    /**
     * Used to start the viewer activities and show the toast, separately from the activity that
     * supplies the inflater.
     */
    private Context context;
    private MapView map;


    /**
     * The activity is only used to obtain the inflater. myContext is kept for intents and toasts.
     */
    public ChatAdapter(AppCompatActivity context, ArrayList<MessageModel> chatMessageList, Context myContext) {
        this.chatMessageList = chatMessageList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = myContext;
    }


    @Override
    public int getCount() {
        return chatMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever its previous binding set, so every view below is rebound.
        // A type matching none of the four branches leaves visibilities as the recycled row had
        // them.
        View vi = convertView;
        MessageModel message = chatMessageList.get(position);

        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout params are not applied from
            // the list.
            vi = inflater.inflate(R.layout.chatbubble1, null);

        }

        LinearLayout layout = (LinearLayout) vi.findViewById(R.id.bubble_layout);
        LinearLayout parent_layout = (LinearLayout) vi.findViewById(R.id.bubble_layout_parent);
        TextView msg = (TextView) vi.findViewById(R.id.tv_message_text1);
        TextView locationMsg = (TextView) vi.findViewById(R.id.tv_locationMsg);
        ImageView imageView = (ImageView) vi.findViewById(R.id.imv_imageMsg1);
        TextView docMsg = (TextView) vi.findViewById(R.id.tv_message_doc);

        TextView msgTime = (TextView) vi.findViewById(R.id.tv_message_time1);

        // Filled on every bind, even though the text is only visible for LOCATION messages.
        locationMsg.setText(chatMessageList.get(position).getMessage());

        // Listeners are reattached on each bind. The final position is captured, so a click reads
        // the list entry at the position this row was last bound to.
        locationMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mapLabel = "ABC Label";
                // With lat 12.5 and lng 77.6 the URI is "geo:0,0?q=12.5,77.6&z=16 (ABC Label)".
                // Map apps search for the coordinates and show the label in parentheses.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + chatMessageList.get(position).getLat() + "," + chatMessageList.get(position).getLng() + "&z=16 (" + mapLabel + ")"));
                context.startActivity(mapIntent);
            }
        });

        docMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e(TAG, "---------------------------- docMsg  onClick ");
                try {
                    String docPath = chatMessageList.get(position).getDocFilePath();
                    Log.e(TAG, "---------------------------- docPath " + docPath);
                    File file = new File(docPath);
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));

                    Log.e(TAG, "---------------------------- docMsg  onClick mid ");
                    if (mimeType == null) {
                        mimeType = "*/*";
                    }

                    Uri data = Uri.parse("file://" + file.getPath());
                    newIntent.setDataAndType(data, mimeType);

                    Log.e(TAG, "---------------------------- launching intent ");
                    context.startActivity(newIntent);
                } catch (Exception e) {
                    Log.e(TAG, "---------------------------- Exception on docMsg  onClick : " + e);
                    Toast.makeText(context, "No Application found to open this file!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Own messages use bubble2 aligned right, and received ones use bubble1 aligned left.
        if (message.isMine) {
            layout.setBackgroundResource(R.drawable.bubble2);
            parent_layout.setGravity(Gravity.RIGHT);
        } else {
            layout.setBackgroundResource(R.drawable.bubble1);
            parent_layout.setGravity(Gravity.LEFT);
        }
        msgTime.setText(message.time);
        // Types are matched with contains, in the order TEXT, IMAGE, DOC, LOCATION. A type string
        // containing both "TEXT" and "IMAGE" is shown as text.
        if (message.getType().contains("TEXT")) {
            msg.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            docMsg.setVisibility(View.GONE);
            locationMsg.setVisibility(View.GONE);
            msg.setText(message.getMessage());
            Log.d(TAG, "message.getMessage()  " + message.getMessage());
        } else if (message.getType().contains("IMAGE")) {
            msg.setVisibility(View.GONE);
            docMsg.setVisibility(View.GONE);
            locationMsg.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (message.isMine()) {
                // For an own image, the message field holds a full file path, which is decoded
                // directly.
                Bitmap bitmap = BitmapFactory.decodeFile(chatMessageList.get(position).getMessage());
                Log.d(TAG, "<========[Chat Adapter] sentFilePath bitmap=====>" + bitmap);
                imageView.setImageBitmap(bitmap);
            } else {
                // For a received image, the message field holds only a file name under
                // SmartChat/file in external storage.
                String receiveDir = Environment.getExternalStorageDirectory() + "/SmartChat/file";
                String imagePath = receiveDir + "/" + chatMessageList.get(position).getMessage();
                Log.d(TAG, "<====[Chat Adapter] receiveFilePath imagePath ==>" + imagePath);
                // A path that resolves outside the receive folder yields a null bitmap, which
                // clears the image view rather than leaving the recycled row's picture. decodeFile
                // also returns null for a missing or undecodable file.
                Bitmap bitmap = isInsideFolder(receiveDir, imagePath) ? BitmapFactory.decodeFile(imagePath) : null;
                Log.d(TAG, "<====[Chat Adapter] receiveFilePath bitmap =====>" + bitmap);
                imageView.setImageBitmap(bitmap);
            }
        } else if (message.getType().contains("DOC")) {
            msg.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            locationMsg.setVisibility(View.GONE);
            docMsg.setVisibility(View.VISIBLE);
            // The label is the message text, while a click opens the separate document file path.
            docMsg.setText(chatMessageList.get(position).getMessage());
        } else if (message.getType().contains("LOCATION")) {
            msg.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            docMsg.setVisibility(View.GONE);
            locationMsg.setVisibility(View.VISIBLE);
        }

        return vi;
    }

    public void add(MessageModel object) {
        // Only appends to the shared list; the adapter does not notify its observers here.
        chatMessageList.add(object);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. With base
     * /sdcard/SmartChat/file, the path base + "/../x.jpg" becomes /sdcard/SmartChat/x.jpg and
     * fails. Appending the separator makes a sibling like /sdcard/SmartChat/file2/a.jpg fail, and
     * the base folder itself fail. An IOException while resolving also returns false.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
