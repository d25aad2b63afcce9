/*
 * Shows a titled detail page built from two intent extras: "title" for the heading and "ja", a
 * JSON string holding an array of arrays of name/value objects. Each inner array becomes a group
 * of rows appended to one LinearLayout. The last row of a group shows the heavier divider instead
 * of the thin one.
 */
package com.elrania.credit.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrania.credit.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishonestEnterResultDetail extends BaseActivity {
    ImageButton im_titlebar_left;
    TextView title_tv;
    LinearLayout ll;

    private String title = "";
    private String jsonarray = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; title and jsonarray must be filled before they
        // are used further down in this method.
        getIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dishonestenterresultdetail);

        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DishonestEnterResultDetail.this.finish();
            }
        });

        title_tv = (TextView) findViewById(R.id.title_tv);
        ll = (LinearLayout) findViewById(R.id.ll);
        title_tv.setText(title);

        try {
            // If the outer string fails to parse, the error is logged and the list stays empty. If
            // a later outer element is bad, the groups already added stay on screen.
            JSONArray rootJa = new JSONArray(jsonarray);
            for (int i = 0; i < rootJa.length(); i++) {
                createList(rootJa.getJSONArray(i));
            }
        } catch (Exception e) {
            Log.e("DishonestDetail","DishonestDetail Exception====="+e.getMessage());
        }
    }

    private void createList(JSONArray ja) {
        try {
            for (int i = 0; i < ja.length(); i++) {
                boolean isBottom;
                // For an inner array of three items, rows 0 and 1 get the thin line and row 2 gets
                // the full line that closes the group.
                if (i == ja.length()-1){
                    isBottom = true;
                } else {
                    isBottom = false;
                }

                View view = CreateItem(ja.getJSONObject(i),isBottom);
                ll.addView(view);
            }
        } catch (Exception e) {
            // A bad element stops only this group, and the outer loop still builds the groups
            // after it.
            Log.e("createList","createList Exception====="+e.getMessage());
        }
    }

    private View CreateItem(JSONObject obj, boolean isBottom) {
        View view = LayoutInflater.from(this).inflate(R.layout.dishonestenter_detial_item, null);

        // If name or value is missing, the row is still returned and added, showing whatever was
        // set before the exception.
        try {
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView value = (TextView) view.findViewById(R.id.value);

            View thin_line = view.findViewById(R.id.thin_line);
            View line = view.findViewById(R.id.line);

            title.setText(obj.getString("name"));
            value.setText(obj.getString("value"));

            if (isBottom){
                thin_line.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
            } else {
                thin_line.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            Log.e("CreateItem","CreateItem Exception====="+e.getMessage());
        }
        return view;
    }

    /**
     * 接收传参
     */
    private void getIntentParams() {
        title = getIntent().getStringExtra("title");
        jsonarray = getIntent().getStringExtra("ja");
    }
}
