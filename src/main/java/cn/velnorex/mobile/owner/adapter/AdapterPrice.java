/*
 * Shows insurance quote rows, one per insurer, with a logo, a name and a status text. Depending on
 * the status code, a row also shows a price, a note and an action button. getView binds each row
 * and wires two kinds of click: the action button opens a purchase screen for that row's item, and
 * a row click on the shared ListView routes by status to an upload screen, a detail screen, a
 * toast or a car-data request. For a returned quote, loadCarData fetches the car record by the id
 * given to the constructor, then opens the licence screen with that record and the quote's order
 * id.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityDrivingLicenceInfo;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceBuy;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceDetail;
import cn.velnorex.mobile.owner.activity.ActivityPersonDataUpload;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class AdapterPrice extends BaseAdapter {
    private final String TAG = "AdapterPrice";
    private Context mContext;
    private List<InsurancePriceVO> list;
    private LayoutInflater mInflater;
    /**
     * This is the list view whose row-click listener the adapter sets, and getView replaces that
     * listener on each call.
     */
    private ListView lv_new;
    /**
     * This car record id is sent as the "id" query parameter when the row of a returned quote is
     * clicked.
     */
    private String car_inf_id;

    public AdapterPrice(Context context, List<InsurancePriceVO> list, ListView lv_new, String car_inf_id) {
        super();
        this.mContext = context;
        this.list = list;
        this.lv_new = lv_new;
        this.car_inf_id = car_inf_id;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_insurance_price, null);
            holder.image = (ImageView) convertView.findViewById(R.id.riv_item_price_pic);
            holder.company = (TextView) convertView.findViewById(R.id.tv_item_price_name);
            holder.action = (TextView) convertView.findViewById(R.id.tv_action);
            holder.money = (TextView) convertView.findViewById(R.id.tv_item_price_money);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.message = (TextView) convertView.findViewById(R.id.tv_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null list or a null item skips binding, which leaves the recycled row's previous
        // content in place.
        if (list != null && list.get(position) != null) {
            InsurancePriceVO vo = list.get(position);
            String url = "http://app.example:6868/web" + vo.getIMG_PATH();
            ImageLoader.getInstance().displayImage(url, holder.image);
            holder.company.setText(vo.getNAME());
            // Price, note and action are hidden and the status is cleared before the switch,
            // because a recycled row may still show them from another status. A code not listed
            // below leaves the row with only the logo and name.
            holder.money.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.action.setVisibility(View.GONE);
            holder.status.setText("");
            switch (vo.getSTATUS()) {
                case 0:
                    holder.status.setText("报价中");
                    break;
                // Statuses 3, 5, 8, 9 and 10 show the unformatted price and the action button, so
                // a price of 1200 reads "￥1200"; statuses 8 and 9 also show BACK_INF as the note.
                case 3:
                    holder.status.setText("已报价，请提交资料核保");
                    holder.action.setVisibility(View.VISIBLE);
                    holder.money.setVisibility(View.VISIBLE);
                    holder.money.setText("￥" + vo.getPRICE());

                    break;
                // Statuses 4 and 6 show BACK_INF as the note, with no price and no button.
                case 4:
                    holder.status.setText("报价失败");
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setText(vo.getBACK_INF());
                    break;
                case 5:
                    holder.status.setText("购买成功");
                    holder.action.setVisibility(View.VISIBLE);
                    holder.money.setVisibility(View.VISIBLE);
                    holder.money.setText("￥" + vo.getPRICE());
                    break;
                case 6:
                    holder.status.setText("退回");
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setText(vo.getBACK_INF());
                    break;
                case 7:
                    holder.status.setText("提交退回");
                    holder.message.setVisibility(View.VISIBLE);
                    // Status 7 shows a fixed quoting-in-progress text as the note instead of
                    // BACK_INF.
                    holder.message.setText("报价中");
                    break;
                case 8:
                    holder.status.setText("请补报资料");
                    holder.action.setVisibility(View.VISIBLE);
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setText(vo.getBACK_INF());
                    holder.money.setVisibility(View.VISIBLE);
                    holder.money.setText("￥" + vo.getPRICE());
                    break;
                case 9:
                    holder.status.setText("核保中");
                    holder.action.setVisibility(View.VISIBLE);
                    holder.message.setVisibility(View.VISIBLE);
                    holder.message.setText(vo.getBACK_INF());
                    holder.money.setVisibility(View.VISIBLE);
                    holder.money.setText("￥" + vo.getPRICE());
                    break;
                case 10:
                    holder.status.setText("可购买");
                    holder.action.setVisibility(View.VISIBLE);
                    holder.money.setVisibility(View.VISIBLE);
                    holder.money.setText("￥" + vo.getPRICE());
                    break;
            }
        }
        // The button's listener captures this copy of the position, so a click opens the item this
        // row was bound to at that time.
        final int p = position;
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item goes into the intent under "data", so InsurancePriceVO must be
                // Serializable or Parcelable for putExtra to accept it.
                mContext.startActivity(new Intent(mContext, ActivityInsuranceBuy.class).putExtra("data", list.get(p)));
            }
        });
        // The listener is set on the whole ListView rather than on the row, so each getView call
        // replaces it. It uses the clicked position passed to onItemClick, not the position of
        // this getView call.
        lv_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InsurancePriceVO vo = list.get(position);
                // Statuses 3 and 8 open the upload screen, 10 opens the detail screen and 6 first
                // loads car data. Statuses 0, 7, 9, 5 and 4 only show a toast, and any other code
                // is shown in the toast.
                switch (vo.getSTATUS()) {
                    case 3://请提交资料核保
                    case 8://请补报资料
                        mContext.startActivity(new Intent(mContext, ActivityPersonDataUpload.class).putExtra("data", vo));
                        break;
                    case 0://报价中
                    case 7://提交退回
                        ToastUtil.showL(mContext, "报价中，请耐心等待");
                        break;
                    case 9://核保
                        ToastUtil.showL(mContext, "核保中，请耐心等待");
                        break;
                    case 5://购买成功
                        ToastUtil.showL(mContext, "您已购买成功，保单将会邮寄到您指定的地址。");
                        break;
                    case 6://退回
                        loadCarData(car_inf_id, vo.getOFORD_ID());
                        break;
                    case 10://可购买
                        mContext.startActivity(new Intent(mContext, ActivityInsuranceDetail.class).putExtra("data", vo));
                        break;
                    case 4://报价失败
                        ToastUtil.showL(mContext, "报价失败了");
                        break;
                    default:
                        ToastUtil.showL(mContext, "未知状态码：" + vo.getSTATUS());
                        break;
                }
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        ImageView image;
        TextView status, company, money, action, message;
    }

    /**
     * Runs a GET request with the car id. The success callback opens the licence screen only when
     * status equals "success" in any letter case and obj parses to a non-null CarDrivingLicenceVO.
     */
    private void loadCarData(String car_inf_id, final String oford_id) {
        final RequestParams params = new RequestParams();
        params.add("id", car_inf_id);
        HttpUtil.get("http://app.example:6868/web/insureapp/carInf/appDetail", params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Any other status value ends the callback silently, with no toast.
                    if ("success".equalsIgnoreCase(result.getString("status"))) {
                        String obj = result.getString("obj");
                        CarDrivingLicenceVO data = GsonUtil.getInstance().convertJsonStringToObject(obj, CarDrivingLicenceVO.class);
                        if (data != null) {
                            mContext.startActivity(new Intent(mContext, ActivityDrivingLicenceInfo.class)
                                    .putExtra("OFORD_ID", oford_id).putExtra("CarDrivingLicenceVO", data));
                        } else {
                            ToastUtil.showL(mContext, "车辆信息有误!");
                        }
                    }
                } catch (Exception e) {
                    // A missing key or bad JSON lands here and shows the same car-data error toast
                    // as a null parse result.
                    Log.e(TAG, "json解析出错:" + e.getMessage());
                    ToastUtil.showL(mContext, "车辆信息有误!");
                }
            }

            @Override
            public void failed(Throwable error) {
                // A failed request prints the error and shows a toast asking the user to try again
                // later.
                error.printStackTrace();
                ToastUtil.showL(mContext, "请求车辆信息失败，请稍候再试!");
            }
        });
    }
}
