/*
 * Profile screen: shows the user's name taken from the connection's JID, the cached avatar, a
 * status label and a fixed menu. Menu taps match the label at the tapped index to open other
 * activities or finish the host. Tapping the picture offers camera or gallery; each checks a
 * permission, then starts an activity for result. onActivityResult encodes the image as JPEG,
 * stores it as the vCard avatar on a pool thread, then updates UserProfileData.myImage and the
 * ImageView. The status dialog only rewrites a label.
 */
package com.welnera.smartchat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.BlockListActivity;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.activities.DeleteAccountActivity;
import com.welnera.smartchat.activities.StatusActivity;
import com.welnera.smartchat.activities.UpdateProfileActivity;
import com.welnera.smartchat.adapter.MyProfileAdapter;
import com.welnera.smartchat.utils.PermissionsUtils;
import com.welnera.smartchat.utils.UserProfileData;
import com.welnera.smartchat.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class MeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View view;
    private ListView listMeFragment;
    private MyProfileAdapter myProfileAdapter;
    private ImageView myImage;
    private TextView tvMyName;
    /**
     * Static, so it refers to the status view of the most recently created hierarchy.
     */
    public static TextView tvMyStatus;
    private TextView txtYourStatus;
    private VCard vCard;
    private VCardManager vCardManager;
   public   PermissionsUtils permissionsUtils;
    /**
     * Request codes that let onActivityResult tell the camera result from the gallery result.
     */
    private static final int CAMERA_REQUEST_CODE = 12;
    private static final int GALLERY_REQUEST_CODE = 13;
    /**
     * Written by the gallery worker thread and then read by the runnable it posts to the
     * ImageView.
     */
    private Bitmap bitmap;
    private String selectImagePath;
    private String myName;
    private static final String TAG = "MeFragment";
    /**
     * These are parallel arrays: icon i goes with label i. Both hold 5 entries in the same order,
     * and onItemClick switches on the label at the tapped index, so a new row needs an entry in
     * each array and a matching case.
     */
    int[] profileArrayImage = {R.drawable.avatar, R.drawable.privacy, R.drawable.privacy, R.drawable.privacy, R.drawable.logout};
    String[] profileArrayText = {"My Account", "BlockUser", "Privacy", "Delete Account", "Sign Out"};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me, container, false);
        listMeFragment = (ListView) view.findViewById(R.id.listInMyProfile);
        listMeFragment.setOnItemClickListener(this);
        myImage = (ImageView) view.findViewById(R.id.myProfileImage);
        myImage.setOnClickListener(this);
        tvMyName = (TextView) view.findViewById(R.id.myName);
        tvMyStatus = (TextView) view.findViewById(R.id.tvMyStatus);
        tvMyStatus.setOnClickListener(this);
        txtYourStatus = (TextView) view.findViewById(R.id.txtYourStatus);
        txtYourStatus.setOnClickListener(this);
        myProfileAdapter = new MyProfileAdapter(getActivity(), this.profileArrayText, this.profileArrayImage);
        listMeFragment.setAdapter(myProfileAdapter);
        // Built with the host activity; imageFromCamera and imageFromGallery use it for their
        // permission checks.
        permissionsUtils = new PermissionsUtils(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // loading image
        if (UserProfileData.myImage !=null){
            // Uses the cached avatar when there is one; otherwise the layout's default image
            // stays.
            myImage.setImageBitmap(UserProfileData.myImage);
        }


        // getUser gives the full JID, and the text before its last "@" is kept. For example,
        // "user@host/res" becomes "user". The check below strips once more, so "a@b@host/x" gives
        // "a@b" and then "a".
        myName = DashBoardActivity.connection.getUser().toString().substring(0, DashBoardActivity.connection.getUser().toString().lastIndexOf("@"));
        if (myName.contains("@")) {
            myName = myName.substring(0, myName.lastIndexOf("@"));
        }
        tvMyName.setText(myName);


    }

    /**
     * No work is done here; the views are bound in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.e(TAG, "----- adapterView.getItemAtPosition(i) " + i + "-----" + adapterView.getItemAtPosition(i));
        switch (profileArrayText[i]) {
            case "My Account":
                startActivity(new Intent(getActivity(), UpdateProfileActivity.class));
                break;

            case "BlockUser":
                startActivity(new Intent(getActivity(), BlockListActivity.class));
                break;

            case "Privacy":
                // Opens the privacy page in whichever app handles ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/legal.php"));
                startActivity(browserIntent);
                break;

            case "Delete Account":
                startActivity(new Intent(getActivity(), DeleteAccountActivity.class));
                break;

            case "Sign Out":
                Toast.makeText(getActivity(), "Sign Out", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myProfileImage:
                showDialogImage();
                break;

            case R.id.txtYourStatus:
                showDialogStatus();
                break;

            case R.id.tvMyStatus:
                startActivity(new Intent(getActivity(), StatusActivity.class));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Log.e(TAG, " --------------- Gallery Request ----------------- ");

            //data.getData return the content URI for the selected Image
            Uri selectedImage = data.getData();
            Log.d(TAG, "<======== Uri =====>" + selectedImage);

            // The URI's path is kept in the field but is not used to read the picture; the stream
            // below reads the URI itself.
            selectImagePath = selectedImage.getPath();
            Log.d(TAG, "<======== SelectImage =====>" + selectedImage);
            // Get the cursor. A provider may give no cursor or no data column; the picture is then
            // still read from the URI below.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                // getColumnIndex returns -1 when the column is absent, and the check below guards
                // against that.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Move to first row
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    cursor.getString(columnIndex);
                }
                // Closed whether or not a row was read.
                cursor.close();
            }

            // The picture is read, and the vCard loaded and saved, off the UI thread.
            final ContentResolver resolver = getContext().getContentResolver();
            // The resolver is taken on the UI thread before the work is queued, so the pool thread
            // never calls getContext.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream input = resolver.openInputStream(selectedImage);
                        bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // JPEG at quality 90 out of 100; these bytes become the vCard avatar.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        byte[] avatarByte = stream.toByteArray();
                        Log.d(TAG, "<======= BitmapFactory =====>"+bitmap);
                        // The vCard is loaded, only its avatar is replaced, and the whole card is
                        // saved back, so its other fields are written with their loaded values.
                        vCard = Utils.configureVCardManager().loadVCard();
                        Log.d(TAG, "<==== vCard ====>"+vCard);
                        // Manager for the shared connection; it performs the save.
                        vCardManager = VCardManager.getInstanceFor(DashBoardActivity.connection);
                        Log.d(TAG, "<==== vCard ====>"+vCardManager);
                        vCard.setAvatar(avatarByte);
                        vCardManager.saveVCard(vCard);
                        // Last in the try, so the shown and cached image change only after the vCard save
                        // returns; any caught exception leaves the old image in place.
                        UserProfileData.myImage = bitmap;
                        // The view is changed on the UI thread.
                        myImage.post(new Runnable() {
                            @Override
                            public void run() {
                                myImage.setImageBitmap(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        // Each caught failure is only printed, and the view keeps its current
                        // image.
                        e.printStackTrace();
                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Log.e(TAG, " --------------- Camera request ----------------- ");
            // This camera intent carries no output URI, so the result is the small bitmap in the
            // "data" extra. This final local hides the field, and the posted runnable draws it.
            final Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // Same load, replace and save sequence as the gallery branch, off the UI thread too, so
            // both sources store the avatar identically.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        byte[] avatarByte = stream.toByteArray();
                        Log.d(TAG, "<======= BitmapFactory =====>"+bitmap);
                        vCard = Utils.configureVCardManager().loadVCard();
                        Log.d(TAG, "<==== vCard ====>"+vCard);
                        vCardManager = VCardManager.getInstanceFor(DashBoardActivity.connection);
                        Log.d(TAG, "<==== vCard ====>"+vCardManager);
                        vCard.setAvatar(avatarByte);
                        vCardManager.saveVCard(vCard);
                        UserProfileData.myImage = bitmap;
                        // The view is changed on the UI thread.
                        myImage.post(new Runnable() {
                            @Override
                            public void run() {
                                myImage.setImageBitmap(bitmap);
                            }
                        });
                    } catch (SmackException.NoResponseException e) {
                        // No IOException is caught here, since this branch opens no stream and
                        // writing to a ByteArrayOutputStream declares none.
                        e.printStackTrace();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    } catch (XMPPException.XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    private void imageFromCamera() {

        // Without the permission it only asks for it and opens nothing; the user has to choose the
        // camera again after granting.
        if (!permissionsUtils.checkPermissionForCamera()) {
            permissionsUtils.requestPermissionForCamera();
        } else {

            Intent cameraIntent = new Intent();
            cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        }
    }

    public void imageFromGallery() {

        if (!permissionsUtils.checkPermissionForExternalStorage()){
            permissionsUtils.requestPermissionForExternalStorage();
        }
else{
            Intent intent = new Intent();
            // Show only images, no videos or anything else
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Always show the chooser (if there are multiple options available)
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST_CODE);
        }
    }

    /**
     * The entered text is only put into txtYourStatus; nothing is sent over the connection, and
     * empty input clears the label.
     */
    private void showDialogStatus() {
        // custom dialog
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_users_status);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        //init the views
        final EditText edtStatusValue = (EditText) dialog.findViewById(R.id.edtStatusValue);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);

        //event
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String statusValue = edtStatusValue.getText().toString();
                Log.d(TAG, "<<< ====== Edit Values ===== >>>"+statusValue);

                txtYourStatus.setText(statusValue);

                dialog.dismiss();


            }
        });


        dialog.show();
    }

    /**
     * Each option starts its camera or gallery flow and then dismisses the dialog; the chosen
     * image arrives later in onActivityResult.
     */
    public void showDialogImage() {

        // custom dialog
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selectedimage);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        //init the views
       ImageView profile_imgCamera = (ImageView) dialog.findViewById(R.id.profile_imgCamera);
       ImageView profile_imgGallery = (ImageView) dialog.findViewById(R.id.profile_imgGallery);

        //event Camera
        profile_imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imageFromCamera();
                dialog.dismiss();
            }
        });

        //event Gallery
        profile_imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imageFromGallery();
                dialog.dismiss();
            }
        });


        dialog.show();
    }
}
