/*
 * Builds a fixed list of offices from a JSON array embedded in the code and shows each one as an
 * inflated row inside a single LinearLayout. onCreate parses every entry into a DeptModel, adding
 * label prefixes to the phone and address text, and CreateList turns the finished list into views.
 * Nothing is fetched from the network.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditDepts extends BaseActivity {
    ImageButton im_titlebar_left;
    LinearLayout ll;
    /**
     * Filled once in onCreate and then passed whole to CreateList.
     */
    List<DeptModel> list = new ArrayList<DeptModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditdepts);

        im_titlebar_left = (ImageButton) findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditDepts.this.finish();
            }
        });
        ll = (LinearLayout) findViewById(R.id.ll);

        // Each element must have name, phone and address keys. A phone value may hold several
        // numbers separated by commas, and it is shown as one string.
        String deptStr = "[{\"name\":\"哈尔滨金融电子结算中心\",\"phone\":\"0451-53623028\",\"address\":\"哈尔滨市南岗区木介街20号\"},{\"name\":\"邮储银行果戈里大街支行\",\"phone\":\"0451-53620160\",\"address\":\"哈尔滨市南岗区果戈里大街348号\"},{\"name\":\"哈尔滨农商银行黄河路支行\",\"phone\":\"0451-85991635,0451-87001035\",\"address\":\"哈尔滨市南岗区黄河路副75-1号\"},{\"name\":\"邮储银行-曼街支行\",\"phone\":\"0451-82520068\",\"address\":\"哈尔滨市南岗区宣化街502号\"},{\"name\":\"内蒙古银行哈西支行\",\"phone\":\"0451-51859538\",\"address\":\"哈尔滨市南岗区南兴街46号\"},{\"name\":\"中国银行哈尔滨哈西万达支行\",\"phone\":\"0451-82647856\",\"address\":\"哈尔滨市南岗区和谐大道334号\"},{\"name\":\"交通银行哈尔滨开发区支行\",\"phone\":\"0451-82323748,0451-82323757\",\"address\":\"哈尔滨市南岗区鸿翔路6号\"},{\"name\":\"华夏银行学府支行\",\"phone\":\"0451-85737610\",\"address\":\"哈尔滨市南岗区学府路74号学府书城写字楼一楼\"},{\"name\":\"龙江银行哈尔滨营业部\",\"phone\":\"0451-87117877,0451-87117888\",\"address\":\"哈尔滨市道里区友谊路436号\"},{\"name\":\"中信银行哈尔滨群力支行\",\"phone\":\"0451-51919101\",\"address\":\"哈尔滨市道里区群力第五大道1149号\"},{\"name\":\"广发银行哈尔滨分行\",\"phone\":\"0451-84334666\",\"address\":\"哈尔滨市道里区群力第五大道2688号\"},{\"name\":\"招商根行南极街支行\",\"phone\":\"0451-88324873\",\"address\":\"哈尔滨市道外区南极街165号\"},{\"name\":\"内蒙古银行和平路支行\",\"phone\":\"0451-51995710\",\"address\":\"哈尔滨市香坊区和平路35号\"},{\"name\":\"中信银行哈尔滨香坊支行\",\"phone\":\"0451-58599127\",\"address\":\"哈尔滨市香坊区中山路59-1号\"},{\"name\":\"哈尔滨银行平房支行\",\"phone\":\"0451-86780387\",\"address\":\"哈尔滨市平房区新疆大街368号\"},{\"name\":\"哈尔滨银行松北支行\",\"phone\":\"0451-84865675\",\"address\":\"哈尔滨市松北区世茂大道500号\"},{\"name\":\"哈尔滨银行利民支行\",\"phone\":\"0451-57351100\",\"address\":\"哈尔滨市呼兰区利民开发区南京路与远东大街交界\"}]";

        // getString throws on a missing key, which aborts the loop. CreateList is then never
        // reached and the screen stays empty, even for entries parsed before the bad one.
        try {
            JSONArray ja = new JSONArray(deptStr);
            for (int i = 0; i < ja.length(); i++ ){
                JSONObject obj = ja.getJSONObject(i);
                DeptModel dept = new DeptModel();
                dept.setName(obj.getString("name"));
                // The label is stored together with the value, so getPhoneno and getAddress return
                // display-ready text rather than the raw field.
                dept.setPhoneno("联系电话: "+obj.getString("phone"));
                dept.setAddress("地址: "+obj.getString("address"));
                list.add(dept);
            }

            CreateList(list);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CreditDepts","CreditDepts Exception======"+e.getLocalizedMessage());
        }
    }

    /**
     * 生成列表
     */
    private void CreateList(List<DeptModel> result) {
        // Clearing first means a repeated call to CreateList replaces the rows instead of
        // appending a second copy.
        ll.removeAllViews();
        for (int i = 0; i < result.size(); i++) {
            final DeptModel res = result.get(i);
            View view = CreateItem(res);
            ll.addView(view);
        }
    }

    /**
     * 生成每一项
     */
    private View CreateItem(final DeptModel res) {
        // Inflated with a null parent, so the root layout parameters of the item layout are not
        // applied; ll supplies its own defaults on addView.
        View view = LayoutInflater.from(CreditDepts.this).inflate(R.layout.creditdepts_item, null);

        TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
        TextView phone_tv = (TextView) view.findViewById(R.id.phone_tv);
        TextView address_tv = (TextView) view.findViewById(R.id.address_tv);

        name_tv.setText(res.getName());
        phone_tv.setText(res.getPhoneno());
        address_tv.setText(res.getAddress());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Holds one office as display strings; the phoneno field receives the JSON "phone" value with
     * its label already prepended.
     */
    private class DeptModel {
        /**
         * name : 哈尔滨金融电子结算中心
         * phone : 0451-53623028
         * address : 哈尔滨市南岗区木介街20号
         */

        private String name;
        private String phoneno;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneno() {
            return phoneno;
        }

        public void setPhoneno(String phone) {
            this.phoneno = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
