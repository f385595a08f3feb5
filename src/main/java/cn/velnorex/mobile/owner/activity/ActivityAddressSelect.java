/*
 * Walks the user through a region choice in one list screen, step by step from province to city to
 * district, and returns the three chosen names to the caller. Level tracks the step. A tap stores
 * the chosen entry in PAddress, SAddress or XAddress, raises Level and calls switchType, while the
 * back button lowers Level again. switchType reuses the cached province or city list when it has
 * one and otherwise calls loadData. The shared listener sorts the fetched rows by initial letter,
 * caches them for the current level and refills data. At Level 3 the names go into the result
 * intent and the screen finishes.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterAddressSelect;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.AddressInfo;
import cn.velnorex.mobile.owner.util.LetterUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityAddressSelect extends Container {
    private static final String TAG = "ActivityAddressSelect";
    private ListView lv_list;
    private AdapterAddressSelect adapter;

    /**
     * Provinces are cached in listP when Level is 0 and cities in listS when Level is 1; listX is
     * only ever cleared.
     */
    private List<AddressInfo> listP = new ArrayList<AddressInfo>();
    private List<AddressInfo> listS = new ArrayList<AddressInfo>();
    private List<AddressInfo> listX = new ArrayList<AddressInfo>();

    /**
     * Rows shown by the adapter, cleared and refilled in place.
     */
    private List<AddressInfo> data = new ArrayList<AddressInfo>();
    /**
     * 0 means choosing a province, 1 a city, 2 a district, and 3 means done.
     */
    private int Level = 0;
    /**
     * Entry tapped last. Its id is the parent for city and district requests, and its name is
     * shown in tv_qunbu.
     */
    private AddressInfo CurrAddress = new AddressInfo();
    private AddressInfo PAddress = new AddressInfo();
    private AddressInfo SAddress = new AddressInfo();
    private AddressInfo XAddress = new AddressInfo();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // switchType runs before Level is decremented, so it still sees the old level.
                // Going back from districts first restores the province as CurrAddress, so the
                // city step shows the province name again.
                switch (Level) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        switchType(0);
                        break;
                    case 2:
                        CurrAddress = PAddress;
                        switchType(1);
                        break;
                }
                Level--;
            }
        });
        initView();
        // Provinces are fetched here because listP starts empty.
        switchType(0);
    }

    private void switchType(int level) {
        switch (level) {
            case 0:
                ((TextView) findViewById(R.id.tv_header)).setText("选择省份");
                textView(R.id.tv_qunbu).setText("全部");
                if (listP != null && listP.size() > 0) {
                    data.clear();
                    data.addAll(listP);
                    adapter.notifyDataSetChanged();
                } else {
                    loadData();
                }
                // Going back to provinces drops cached cities, so choosing another province
                // fetches its own cities.
                listS.clear();
                listX.clear();
                break;
            case 1:
                if (listS != null && listS.size() > 0) {
                    data.clear();
                    data.addAll(listS);
                    adapter.notifyDataSetChanged();
                } else {
                    loadData();
                }
                listX.clear();
                textView(R.id.tv_qunbu).setText(CurrAddress.getName());
                ((TextView) findViewById(R.id.tv_header)).setText("选择城市");
                break;
            case 2:
                // The district list is never cached, so it is fetched again for the current city
                // each time.
                loadData();
                textView(R.id.tv_qunbu).setText(CurrAddress.getName());
                ((TextView) findViewById(R.id.tv_header)).setText("选择县区");
                break;
            case 3:
                // Only names are returned, not ids.
                Intent intent = new Intent();
                intent.putExtra("PAddress", PAddress.getName());
                intent.putExtra("SAddress", SAddress.getName());
                intent.putExtra("XAddress", XAddress.getName());
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new AdapterAddressSelect(data, mContext, lv_list);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CurrAddress = data.get(position);
                // Level is raised before the switch. For example, tapping a province at Level 0
                // makes Level 1 and stores PAddress; three taps reach Level 3, and switchType(3)
                // finishes.
                Level++;
                switch (Level) {
                    case 1:
                        PAddress = CurrAddress;
                        break;
                    case 2:
                        SAddress = CurrAddress;
                        break;
                    case 3:
                        XAddress = CurrAddress;
                        break;
                }
                switchType(Level);
            }
        });
    }

    /**
     * 加载 服务器数据
     */
    private void loadData() {
        String url = "http://api.example:6868/web/shopapp/area/provinceList.json";
        RequestParams params = new RequestParams();
        // Levels 1 and 2 use the same city endpoint with CurrAddress's id as the parent; Level 0
        // asks for provinces with no parameters.
        if (Level == 1 || Level == 2) {
            url = "http://api.example:6868/web/shopapp/area/cityList.json";
            params.add("id", CurrAddress.getId());
        }

        HttpUtil.get(url, params, listener);
    }

    private RequestListener listener = new RequestListener() {

        @Override
        public void success(String response) {
            try {
                Gson gson = new Gson();
                List<AddressInfo> datas = gson.fromJson(response, new TypeToken<List<AddressInfo>>() {
                }.getType());
                // Headers must be set before sorting because the comparator reads them.
                for (AddressInfo vo : datas) {
                    setModelHearder(vo);
                }
                // This is plain String.compareTo, so "#" (code 35) sorts ahead of the uppercase
                // letters (codes 65 and up).
                Collections.sort(datas, new Comparator<AddressInfo>() {
                    public int compare(AddressInfo lhs, AddressInfo rhs) {
                        return lhs.getHeader().compareTo(rhs.getHeader());
                    }
                });
                // Only the province and city levels are cached; district results go straight to
                // data.
                if (Level == 0) {
                    listP.clear();
                    listP.addAll(datas);
                }
                if (Level == 1) {
                    listS.clear();
                    listS.addAll(datas);
                }
                data.clear();
                data.addAll(datas);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                showE404();
            }
        }

        @Override
        public void failed(Throwable error) {
            showE404();
        }
    };

    /**
     * The header is the uppercased first pinyin letter of the name from LetterUtil. The one named
     * entry is pinned to "C" whatever LetterUtil returns, and any header whose first character is
     * not a to z after lowercasing becomes "#".
     */
    protected void setModelHearder(AddressInfo vo) {
        vo.setHeader(LetterUtil.getFirstPinyin(vo.getName()).toUpperCase());
        if ("重庆".equals(vo.getName()))
            vo.setHeader("C");
        char c = vo.getHeader().toLowerCase().charAt(0);
        if (!(c >= 'a' && c <= 'z'))
            vo.setHeader("#");
    }

}
