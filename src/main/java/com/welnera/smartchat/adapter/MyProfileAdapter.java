/*
 * Turns two parallel arrays, one of labels and one of image resource ids, into rows of the profile
 * menu. The label array is given to super, so its length sets the row count, and each position
 * reads the same index from both arrays.
 */
package com.welnera.smartchat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.smartchat.R;

public class MyProfileAdapter extends ArrayAdapter<String> {
    private Context context;
    private String[] profileArrayText;
    private int[] profileArrayImage;
    private LayoutInflater layoutInflater;

    public MyProfileAdapter(@NonNull Context mContext, String[] myProfileArrayText, int[] myProfileArrayImage) {
        super(mContext, R.layout.layout_my_profile_list, myProfileArrayText);

        context = mContext;
        profileArrayText = myProfileArrayText;
        profileArrayImage = myProfileArrayImage;
        // The inflater is fetched once here and reused for every row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View meView = convertView;
        // A recycled row is reused when one is given; otherwise a new one is inflated.
        if (meView == null) {
            meView = layoutInflater.inflate(R.layout.layout_my_profile_list, parent, false);
        }

        // ensure it not null
        if (meView != null) {
            TextView textView = meView.findViewById(R.id.tv_list_my_profile);
            ImageView imageView = meView.findViewById(R.id.img_list_my_profile);
            // The position indexes both arrays, so an image array shorter than the label array
            // throws ArrayIndexOutOfBoundsException at the first position past its end.
            textView.setText(profileArrayText[position]);
            imageView.setImageResource(profileArrayImage[position]);
        }
        return meView;
    }
}
