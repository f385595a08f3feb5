/*
 * Shows the signed-in user's saved delivery addresses and lets them choose a default, edit one or
 * delete one. onResume fetches the list for the userId kept in preferences and refills the data
 * list that the adapter was built on. A tap marks that address as default on screen first and then
 * posts the change to the server. A long tap stores the address in currentAddressVo and opens a
 * menu dialog; the index it returns reaches onActivityResult, which starts editing or deletion.
 * When the screen is launched with clickClose true, a confirmed default choice also closes it.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterAddress;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAddress extends Container implements OnClickListener {
    private static final String TAG = "ActivityAddress";
    /**
     * Request code for the menu dialog; onActivityResult acts only on results that carry this
     * code.
     */
    private final static int requestCode_menu = 101;
    private ListView listview;
    /**
     * Rows shown by the adapter. The field is never reassigned, only cleared and refilled, so the
     * adapter built on it in initView keeps seeing the current rows.
     */
    private List<AddressVO> data = new ArrayList<AddressVO>();
    /**
     * Taken from the launching intent; when true, a default change the server confirms also leaves
     * the screen.
     */
    private boolean clickClose;
    private String user_id;
    private AdapterAddress adapter;
    /**
     * The dialog returns an index into this array, and onActivityResult relies on this order: 0
     * edit, 1 delete, 2 cancel.
     */
    private final String[] menu = new String[] { "修改地址", "删除地址", "取消" };

    /**
     * Address last long-pressed. It is set before the dialog opens and read again by the edit and
     * delete branches after the dialog returns.
     */
    private AddressVO currentAddressVo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_address);
        MyActivityManager.getInstance().addActivity(this);
        clickClose = getIntent().getBooleanExtra("clickClose", false);
        // Sent with the list and default-address requests.
        user_id = UtilPreference.getStringValue(mContext, "userId");
        initTitle();
        // No data is loaded here; the first load comes from onResume, which runs after onCreate.
        initView();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tv_header)).setText("收件地址");
        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts userId and replaces the list only when status equals "success", ignoring case.
     * Otherwise the server's message is shown. Any parse exception shows a generic error and
     * leaves the current rows untouched.
     */
    private void loadData() {
        String url = "http://api.example:6868/web/insureapp/address/getlist.json";
        RequestParams params = new RequestParams();
        params.add("userId", user_id);
        HttpUtil.post(url, params, new RequestListener() {

            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (!"success".equalsIgnoreCase(result.getString("status"))) {
                        showErrorMsg(result.getString("message"));
                    } else {
                        // The "obj" field is read as a string and then parsed by Gson as a JSON
                        // array of AddressVO.
                        String obj = result.getString("obj");
                        Gson gson = new Gson();
                        List<AddressVO> datas = gson.fromJson(obj, new TypeToken<List<AddressVO>>() {
                            }.getType());
                        // The list is cleared and refilled in place rather than replaced, so the
                        // adapter's list stays current.
                        data.clear();
                        data.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMsg("数据解析失败");
                }
            }

            @Override
            public void failed(Throwable error) {
                error.printStackTrace();
                showErrorMsg(error.toString());
            }
        });
    }

    private void initView() {
        findViewById(R.id.rl_address_add).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.lv_address);
        adapter = new AdapterAddress(data, mContext, listview);

        listview.setAdapter(adapter);
        listview.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes data directly because the adapter was built on this same
                // list.
                currentAddressVo = data.get(position);
                startActivityForResult(
                        new Intent(mContext, ActivityDialog.class).putExtra("data", menu),
                        requestCode_menu);
                return true;
            }
        });
        // 是否默认地址
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AddressVO addressVO = data.get(position);
                // Every row is reset and then matched by id. For example, with ids a, b and c,
                // tapping b leaves isDef at 0, 1 and 0. Any other row that shares the tapped id is
                // also marked.
                for (AddressVO vo : data) {
                    vo.setIsDef(0);
                    if (vo.getId().equals(addressVO.getId())) {
                        vo.setIsDef(1);
                    }
                }
                // The screen shows the new default before the server confirms it; isdefres reloads
                // the list if the server rejects the change.
                adapter.notifyDataSetChanged();
                isdef(addressVO);
            }
        });
    }

    // 设置选中默认地址
    private void isdef(final AddressVO addressVO) {
        if (addressVO != null) {
            String url = "http://api.example:6868/web/insureapp/address/updateIsdef.json";
            RequestParams params = new RequestParams();
            params.add("id", addressVO.getId());
            params.add("userId", user_id);
            HttpUtil.post(url, params, isdefres);
        }

    }

    /**
     * Shared listener for default-address requests. A rejected status shows an error and reloads
     * from the server, which undoes the mark made on screen. Success closes the screen only when
     * clickClose is set. A network failure shows a message but leaves the local mark in place.
     */
    private RequestListener isdefres = new RequestListener() {

        @Override
        public void success(String response) {
            try {
                JSONObject result = new JSONObject(response);
                if (!"success".equalsIgnoreCase(result.getString("status"))) {
                    showErrorMsg("设置失败！");
                    loadData();
                } else {
                    if (clickClose)
                        onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMsg("数据解析失败");
            }
        }

        @Override
        public void failed(Throwable error) {
            Log.d(TAG, "" + error.getMessage());
            showErrorMsg(getResources().getString(R.string.network_unavailable));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Backing out of the dialog gives a result other than RESULT_OK, so nothing happens.
        if (resultCode != RESULT_OK) {
            return;
        }
        int index;
        switch (requestCode) {
            case requestCode_menu:
                // Without an "index" extra the value is -1, which matches no case and is ignored.
                index = intent.getIntExtra("index", -1);
                switch (index) {
                    case 0:
                        Log.d(TAG, menu[index]);
                        // The address to edit travels as an extra; onResume reloads the list when
                        // this screen returns.
                        startActivity(new Intent(mContext, ActivityAddAddress.class).putExtra("AddressVo", this.currentAddressVo));
                        break;
                    case 1:
                        Log.d(TAG, menu[index]);
                        delete();
                        break;
                    case 2:
                        Log.d(TAG, menu[index]);
                        break;
                }
                break;
        }
    }

    /**
     * Sends the stored address id under "ids". On success it removes the row locally instead of
     * fetching the list again.
     */
    private void delete() {
        String url = "http://api.example:6868/web/insureapp/address/delete.json";
        RequestParams params = new RequestParams();
        params.add("ids", currentAddressVo.getId());
        HttpUtil.post(url, params, new RequestListener() {

            @Override
            public void success(String response) {
                try {
                    Log.d(TAG, response);
                    JSONObject result = new JSONObject(response);
                    if (!"success".equalsIgnoreCase(result.getString("status"))) {
                        showErrorMsg(result.getString("message"));
                    } else {
                        // List.remove(Object) removes the first entry for which equals matches the
                        // stored address.
                        data.remove(currentAddressVo);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "数据解析有误");
                    showErrorMsg("数据解析有误");
                }
            }

            @Override
            public void failed(Throwable error) {
                error.printStackTrace();
                showErrorMsg(error.toString());
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address_add:
                // A newly added address shows up through the onResume reload when the user comes
                // back.
                goActivity(ActivityAddAddress.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the front, including after returning from the add
        // or edit screens.
        loadData();
    }
}
