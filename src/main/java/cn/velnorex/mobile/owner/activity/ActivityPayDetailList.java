/*
 * Shows the signed-in user's payment records under three tabs, with a cursor image that slides
 * under the selected tab. Tapping a tab calls doTurn to move the cursor and recolor the tab
 * labels, then loadDatas to fetch and show that tab's records. onResume reloads and redraws
 * whichever tab currIndex holds. currIndex links the calls, because each cursor animation starts
 * from the previous tab's slot. The list is shared with the adapter and refilled in place.
 * InitImageView must run before any doTurn, since it sets offset, bmpW and cursor.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.adapter.AdapterPayDetail;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.PayDetailVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPayDetailList extends Container {
    private final String TAG = "ActivityPayDetailList";
    private ListView lv;
    private AdapterPayDetail adapter;
    private ImageView cursor;// 动画图片
    private int bmpW;// 动画图片宽度
    /**
     * Left margin in pixels that centers the cursor image inside one third of the screen width;
     * computed in InitImageView.
     */
    private int offset = 0;

    /**
     * Selected tab, 0 to 2: the start point of the next cursor slide and the tab that onResume
     * reloads.
     */
    public int currIndex = 0;

    private ArrayList<View> tabs = new ArrayList<View>();

    /**
     * This same instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced, then followed by notifyDataSetChanged.
     */
    private List<PayDetailVO> list = new ArrayList<PayDetailVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_paydetail_list);
        MyActivityManager.getInstance().addActivity(this);

        InitImageView();

        initView();
    }

    private void initView() {

        textView(R.id.tv_header).setText("收支明细");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lv = (ListView) findViewById(R.id.lv);
        adapter = new AdapterPayDetail(mContext, list);
        lv.setAdapter(adapter);

        tabs.add(findViewById(R.id.tab_1));
        tabs.add(findViewById(R.id.tab_2));
        tabs.add(findViewById(R.id.tab_3));
        for (int i = 0; i < tabs.size(); i++) {
            // Each listener keeps its own i, which matches the order the tabs were added and is
            // the pageIndex passed to doTurn and loadDatas.
            tabs.get(i).setOnClickListener(new MyOnClickListener(i));
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            doTurn(index);

            loadDatas(index);
        }
    }

    private void loadDatas(final int pageIndex) {
        String url = "";
        RequestParams params = new RequestParams();
        String userId = UtilPreference.getStringValue(mContext, "userId");

        // Tabs 0 and 2 call the same endpoint with uId and differ only by type ("5" or "2"); tab 1
        // calls a different endpoint whose user parameter is named usrId.
        if (pageIndex == 0) {
            url = "http://api.example:6868/web/insureapp/score/appGetHLBSR";
            params.add("uId", userId);
            params.add("type", "5");
        } else if (pageIndex == 1) {
            url = "http://api.example:6868/web/insureapp/score/appGetHLB";
            params.add("usrId", userId);
        } else {
            url = "http://api.example:6868/web/insureapp/score/appGetHLBSR";
            params.add("type", "2");
            params.add("uId", userId);
        }

        showProgress("加载中...");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String responseString) {
                disShowProgress();
                try {
                    JSONObject jsonObj = new JSONObject(responseString);
                    if (!"success".equals(jsonObj.optString("status"))) {
                        showErrorMsg(jsonObj.optString("message"));
                    } else {
                        // Rows are cleared only when the status is "success"; on any other status
                        // the previous tab's rows stay on screen beside the error message.
                        list.clear();

                        // For tabs 0 and 2, obj is an array whose keys (creatTime, money, remark,
                        // type) differ from the model's, so each field is copied by hand; tab 1's
                        // list is mapped by Gson straight onto the model's own field names.
                        if (pageIndex != 1) {
                            JSONArray array = jsonObj.getJSONArray("obj");
                            List<PayDetailVO> data = new ArrayList<PayDetailVO>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                PayDetailVO vo = new PayDetailVO();
                                vo.setCreateTime(obj.optString("creatTime"));
                                vo.setScore(obj.optDouble("money"));
                                vo.setStype(obj.optString("remark"));
                                vo.setType(obj.optInt("type"));

                                data.add(vo);
                            }
                            list.addAll(data);
                        } else {
                            String obj = jsonObj.getString("obj");
                            Gson gson = new Gson();
                            List<PayDetailVO> data = gson.fromJson(obj, new TypeToken<List<PayDetailVO>>() {

                            }.getType());
                            list.addAll(data);
                        }
                        // list is never null at this point, so the size alone decides between the
                        // empty-state text and the ListView.
                        if (list != null && list.size() > 0) {
                            textView(R.id.tv_not_data).setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);

                        } else {
                            textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // If parsing fails after the clear, the list may hold no rows or only part of
                    // them; notifying keeps the ListView in step with that.
                    Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
                    adapter.notifyDataSetChanged();
                    showErrorMsg("数据有误");
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showE404();
            }
        });
    }

    // 初始化动画
    private void InitImageView() {
        offset = 0;
        cursor = imageView(R.id.cursor);
        // The drawable is decoded into a full bitmap here only to read its pixel width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_line).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Integer math: with screenW 1080 and bmpW 200, 1080/3 = 360 and (360 - 200)/2 = 80, which
        // centers the line in the first tab's slot.
        offset = (screenW / 3 - bmpW) / 2; // 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void doTurn(int pageIndex) {
        // Width of one tab slot: with offset 80 and bmpW 200 this gives 80*2 + 200 = 360, which is
        // screenW/3 up to rounding.
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        Animation animation = null;
        switch (pageIndex) {
            case 0:
                // The deltas are relative to the matrix position, which already includes offset,
                // so returning to tab 0 slides from the old slot (for example 360 from tab 1) back
                // to 0.
                animation = new TranslateAnimation(one * currIndex, 0, 0, 0);
                break;
            case 1:
            case 2:
                if (currIndex == 0) {
                    // Starting from tab 0, the slide begins at offset rather than 0; from tab 1 to
                    // tab 2 the else branch slides from 360 to 720.
                    animation = new TranslateAnimation(offset, one * pageIndex, 0, 0);
                } else {
                    animation = new TranslateAnimation(one * currIndex, one * pageIndex, 0, 0);
                }
                break;
            default:
                break;
        }
        // Set before the animation starts, so the next call slides from this tab.
        currIndex = pageIndex;
        // The image matrix still holds only the initial offset, so without fill-after the cursor
        // would jump back to tab 0 when the animation ends.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        cursor.startAnimation(animation);

        // The tab views are cast to TextView; the selected one turns blue and the others black.
        for (int i = 0; i < tabs.size(); i++) {
            if (i == pageIndex) {
                ((TextView) tabs.get(i)).setTextColor(getResources().getColor(R.color.blue));
            } else {
                ((TextView) tabs.get(i)).setTextColor(Color.BLACK);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after onCreate, so the first display loads tab 0, and each return to
        // this screen refreshes the tab that was showing.
        loadDatas(currIndex);

        doTurn(currIndex);
    }

}
