package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.chat.listener.MessageCache;
import cn.velnorex.mobile.chat.utils.BadgeUtil;
import cn.velnorex.mobile.owner.activity.ActivityAcquireCash;
import cn.velnorex.mobile.owner.activity.ActivityCarEdit;
import cn.velnorex.mobile.owner.activity.ActivityCarSearch;
import cn.velnorex.mobile.owner.activity.ActivityInComeList;
import cn.velnorex.mobile.owner.activity.ActivityIntegralStore;
import cn.velnorex.mobile.owner.activity.ActivityInvoiceRepairList;
import cn.velnorex.mobile.owner.activity.ActivityPayDetailList;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderList;
import cn.velnorex.mobile.owner.activity.ActivityScoreList;
import cn.velnorex.mobile.owner.activity.ActivityStoreKeeper;
import cn.velnorex.mobile.owner.activity.PhoneDailActivity;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ScoreVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.UserPermissionUtils;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.CountView;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class FragmentHomePage extends AbstractFragment implements View.OnClickListener {

    private final String TAG = "FragmentHomePage";

    private CountView balance, daily_income, total_income;
    private double bal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initViews();

        if (UserPermissionUtils.checkAcquireCash(mContext)) {
            //判断用户是否有提现权限
            findTextViewById(R.id.tv_acquire).setVisibility(View.VISIBLE);
        }
        else {
            findTextViewById(R.id.tv_acquire).setVisibility(View.GONE);
        }

    }

    /**
     * 初始化视图
     */
    private void initViews() {

        findRelativeLayoutById(R.id.rl_search_home).setOnClickListener(this);
        fragment.findViewById(R.id.scan_home).setOnClickListener(this);
        findLayoutById(R.id.ll_add_car).setOnClickListener(this);
        findLayoutById(R.id.ll_net_call).setOnClickListener(this);
        findLayoutById(R.id.ll_publish_product).setOnClickListener(this);
        fragment.findViewById(R.id.item_invoice_repair).setOnClickListener(this);
        findLayoutById(R.id.ll_order_management).setOnClickListener(this);
        findLayoutById(R.id.ll_more).setOnClickListener(this);
        fragment.findViewById(R.id.tv_acquire).setOnClickListener(this);

        //余额，当日收益，总收益视图
        balance = (CountView) fragment.findViewById(R.id.cv_balance);
        daily_income = (CountView) fragment.findViewById(R.id.cv_daily_income);
        total_income = (CountView) fragment.findViewById(R.id.cv_total_income);

        balance.setOnClickListener(this);
        fragment.findViewById(R.id.ll_daily_income).setOnClickListener(this);
        fragment.findViewById(R.id.ll_total_income).setOnClickListener(this);
    }

    private void initTitle() {
        TextView view = (TextView) getActivity().findViewById(R.id.tv_homepage_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume()");
        //未读消息统计
        updateUnreadLabel();

        loadScore();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 刷新未读消息数
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        Log.i(TAG, "未读消息：" + count + "条");
        TextView tv = findTextViewById(R.id.unread_msg_number);
        if (count > 0) {
            tv.setText(String.valueOf(count));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setText(String.valueOf(0));
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取未读消息数
     */
    private int getUnreadMsgCountTotal() {
        return MessageCache.getInstance().size("repairStatus");
    }

    /**
     * 清除通知，并更新角标
     *
     * @param tipType 消息类型
     */
    private void resetMessage(String tipType) {

        //减少角标上的未读消息数
        MessageCache messageCache = MessageCache.getInstance();
        //重置数据
        messageCache.removeAll(tipType);

        //重置首页描述
        TextView tv = findTextViewById(R.id.unread_msg_number);
        tv.setText(String.valueOf(0));
        tv.setVisibility(View.GONE);

        //更新角标
        int unRead = messageCache.sizeOfBadge();
        BadgeUtil.setBadgeCount(mContext, unRead);
    }

    @Override
    public void onClick(View view) {

        final int id = view.getId();
        switch (id) {
            case R.id.scan_home: // 扫描
                startActivity(new Intent(mContext, ActivityCarSearch.class).putExtra("OPERATION", 1));
                break;
            case R.id.tv_acquire: //立即提现
                startActivity(new Intent(mContext, ActivityAcquireCash.class)
                        .putExtra("balance", this.bal));
                break;
            case R.id.cv_balance: // 余额流水
                startActivity(new Intent(mContext, ActivityPayDetailList.class));
                break;
            case R.id.ll_daily_income: //当日收益
                startActivity(new Intent(mContext, ActivityScoreList.class));//当日收益积分列表
                break;
            case R.id.ll_total_income: // 总收益
                startActivity(new Intent(mContext, ActivityInComeList.class));//累计积分列表
                break;
            case R.id.rl_search_home: //搜索输入框
                startActivity(new Intent(mContext, ActivityCarSearch.class));
                break;
            case R.id.ll_add_car: //添加车辆
                startActivity(new Intent(mContext, ActivityCarEdit.class)
                        .putExtra("title", "车辆资料录入")
                        .putExtra("openType", 1));
                break;
            case R.id.ll_net_call: // 网络电话
                startActivity(new Intent(mContext, PhoneDailActivity.class));
                break;
            case R.id.ll_order_management: // 订单管理
                //暂只开放给门店管理
                if (UserPermissionUtils.checkOrderManagement(mContext))
                    startActivity(new Intent(mContext, ActivityPublishOrderList.class));
                else
                    showErrorMsg("该功能暂只开放给门店管理");
                break;
            case R.id.item_invoice_repair: //维修单消息通知
                //暂只开放给门店管理
                if (UserPermissionUtils.checkInvoiceRepair(mContext)) {
                    resetMessage("repairStatus");
                    startActivity(new Intent(mContext, ActivityInvoiceRepairList.class));
                } else
                    showErrorMsg("该功能暂只开放给门店管理");
                break;
            case R.id.ll_publish_product://发布商品信息
                //暂只开放给门店管理
                if (UserPermissionUtils.checkPublishProduct(mContext))
                    startActivity(new Intent(mContext, ActivityStoreKeeper.class));
                else
                    showErrorMsg("该功能暂只开放给门店管理");
                break;
            case R.id.ll_more:
                startActivity(new Intent(mContext, ActivityIntegralStore.class));
                break;
            default:
            ;
        }
    }

    private void loadScore() {

        //重置广告规则积分值
        UtilPreference.saveString(mContext, "Activity_Advertis_Rules_Value", String.valueOf(0));

        String url = "http://api.example:6868/web/insureapp/score/appGetScore.json";
        RequestParams params = new RequestParams();
        params.add("usrId", UtilPreference.getStringValue(mContext, "userId"));
        HttpUtil.get(url, params, listener);
    }

    private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
        @Override
        public void success(String response) {
            try {

                JSONObject result = new JSONObject(response);

                ScoreVO vo = GsonUtil.getInstance().convertJsonStringToObject(result.optString("obj"), ScoreVO.class);

                initScore(vo);

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                showErrorMsg("抱歉，数据加载失败");
            }

        }

        @Override
        public void failed(Throwable error) {
            showErrorMsg("服务繁忙，加载数据异常");
        }
    };

    /**
     * 加载收益积分
     */
    private void initScore(ScoreVO score) {

        if (score != null) {

            float money = score.getMoney();

            this.bal = money;

            balance.showNumberWithAnimation(money); // 余额

            float daily = score.getTodayScore();
            daily_income.showNumberWithAnimation(daily);

            float total = score.getTotalScore();
            total_income.showNumberWithAnimation(total);

            //保存总收益积分作为广告规则积分值
            UtilPreference.saveString(mContext, "Activity_Advertis_Rules_Value", String.valueOf(total));

        } else {
            this.bal = 0d;
            balance.setText("暂无收益");
        }
    }
}
