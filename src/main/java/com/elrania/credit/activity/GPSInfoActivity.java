/*
 * Shows the details of one GPS record. It reads name, phone, plate, model, office and entry-time
 * strings from the launching intent, along with a device list, and shows the devices in a vertical
 * RecyclerView. Any missing string extra arrives as null.
 */
package com.elrania.credit.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrania.credit.R;
import com.elrania.credit.adapter.GPSinfoAdapter;
import com.elrania.credit.bean.GPSBean;

import java.util.ArrayList;
import java.util.List;

public class GPSInfoActivity extends com.elrania.credit.base.BaseActivity {


    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.chepaihao)
    TextView chepaihao;
    @BindView(R.id.xinghao)
    TextView xinghao;
    @BindView(R.id.baosongjigou)
    TextView baosongjigou;
    @BindView(R.id.lurutime)
    TextView lurutime;
    /**
     * createView replaces this with the intent's deviceList extra, which is null if the caller did
     * not put one.
     */
    List<GPSBean.ResultBean.RecordsBean.DeviceListBean> listBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.gpsinfo_activity;
    }

    @OnClick(R.id.back)
    public void onClick() {
        finish();
    }

    @Override
    protected void createView() {
        // The unchecked cast requires the caller to have stored a serializable list of
        // DeviceListBean under the deviceList key.
        listBeans = (List<GPSBean.ResultBean.RecordsBean.DeviceListBean>) getIntent().getSerializableExtra("deviceList");
        name.setText(getIntent().getStringExtra("name"));
        phone.setText(getIntent().getStringExtra("mobile"));
        chepaihao.setText(getIntent().getStringExtra("carNumber"));
        xinghao.setText(getIntent().getStringExtra("carType"));
        baosongjigou.setText(getIntent().getStringExtra("officeName"));
        lurutime.setText(getIntent().getStringExtra("createDate"));
        GPSinfoAdapter adapter=new GPSinfoAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // The data is handed over only after the layout manager and adapter are attached to the
        // list.
        adapter.setNewData(listBeans);
    }
}
