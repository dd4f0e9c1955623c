/*
 * Shows the entries of Config.requests in a single list through RequestAdapter, with the window's
 * title bar removed.
 */
package com.welnera.smartchat.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ListView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.adapter.RequestAdapter;
import com.welnera.smartchat.utils.Config;

public class RequestActivity extends AppCompatActivity {
    ListView requestListView;
    RequestAdapter requestAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_request);
        requestListView = (ListView)findViewById(R.id.request_listView);
        requestAdapter = new RequestAdapter(this, Config.requests);
        requestListView.setAdapter(requestAdapter);
    }
}
