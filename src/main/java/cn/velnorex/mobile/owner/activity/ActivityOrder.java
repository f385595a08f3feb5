/*
 * Order-confirmation screen for one Goods item received as the serializable intent extra "data".
 * The user sets a quantity and can choose a coupon and points, and the default delivery address is
 * fetched from the server on every resume. Each change to quantity, coupon or points reruns
 * initData, which rebuilds all price texts from the full price. Points deduction and the submitted
 * realPay are both read back from the displayed tv_price text, so initData must run before either
 * reads it. The shared state is couponsVO, isUseIntegral, usedIntegrals and address, which
 * doSubmit finally posts as one order.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.model.CouponsModelVO;
import cn.velnorex.mobile.owner.model.CouponsVO;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrder extends Container implements View.OnClickListener {
    private static final String TAG = "ActivityOrder";
    private Map<String, String> orderMap;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_scores;
    private EditText et_order_num;
    private Button btn_left;
    private Button btn_right;
    /**
     * Set once in onCreate from the "data" extra; the views are only initialised when it is
     * present.
     */
    private Goods vo;// 购买的商品
    private TextView tv_coupon;
    private TextView tv_use_integral;
    private TextView tv_price;
    private TextView tv_coupon_num;
    private TextView tv_discount_price;
    /**
     * Set by the points dialog (true for "使用"); only when it is true does initData deduct points
     * from the price.
     */
    private boolean isUseIntegral;
    /**
     * Request code for the coupon picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int requestCode_Coupon = 1;
    /**
     * Null means no coupon. It is set from the coupon list result and cleared when the user picks
     * "不使用".
     */
    private CouponsVO couponsVO;
    /**
     * Stays null until loadDefaultAddr gets a response containing "obj". verifyForm refuses to
     * submit while it is null, because doSubmit reads its fields directly.
     */
    private AddressVO address;
    /**
     * Points deducted by the last initData run with isUseIntegral true; doSubmit sends it as
     * usedPoints only while that flag is still true.
     */
    private double usedIntegrals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else, because the preference reads, dialogs and intents below
        // all use mContext.
        mContext = this;
        setContentView(R.layout.activity_order);
        MyActivityManager.getInstance().addActivity(this);
        TextView title = (TextView) findViewById(R.id.tv_header);
        title.setText("提交订单");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityOrder.this.onBackPressed();
            }
        });
        if (getIntent().getExtras() != null) {
            vo = (Goods) getIntent().getExtras().getSerializable("data");
        }
        // Without the goods the views are never initialised; the screen shows an error and closes.
        if (vo == null) {
            showErrorMsg("缺少必要参数");
            onBackPressed();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        iv_icon = imageView(R.id.iv_header);
        tv_name = textView(R.id.tv_name);
        tv_scores = textView(R.id.tv_scores);
        TextView tv_stock = textView(R.id.tv_stock);
        tv_stock.setText("(库存" + vo.getStock() + "件)");
        et_order_num = editText(R.id.et_order_num);
        et_order_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every change, including the programmatic
                // setText calls below, which re-enter this callback.
                et_order_num.setSelection(s.length());
                // Empty or non-numeric text yields -1, so nothing happens and the prices stay as
                // they were.
                int buyNum = StringUtil.getInt(s.toString().trim(), -1);
                if (buyNum >= 0) {
                    if (buyNum == 0) {
                        // Replacing "0" with "1" fires this watcher again, and that second pass
                        // calls initData with quantity 1.
                        et_order_num.setText("1");
                    } else if (buyNum > vo.getStock()) {
                        showErrorMsg("库存不足");
                        if (vo.getStock() > 0) {
                            et_order_num.setText(String.valueOf(vo.getStock()));
                        }
                    } else {
                        initData();
                    }
                }
            }
        });
        btn_left = button(R.id.btn_left);
        btn_left.setOnClickListener(left_right_click);
        btn_right = button(R.id.btn_right);
        btn_right.setOnClickListener(left_right_click);

        tv_coupon = textView(R.id.tv_coupon);
        tv_use_integral = textView(R.id.tv_use_integral);
        tv_price = textView(R.id.tv_price);
        tv_coupon_num = textView(R.id.tv_coupon_num);
        tv_discount_price = textView(R.id.tv_discount_price);
        findViewById(R.id.rl_delivery_address).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void initData() {
        // The goods image path is appended to a fixed server base to form the image URL.
        String uri = "http://shop.example:6868/web" + vo.getImage();
        ImageLoader.getInstance().displayImage(uri, iv_icon);
        tv_name.setText(vo.getName());
        String scores = vo.getShowMoney();
        tv_scores.setText(scores);
        // Falls back to 1 when the field is empty or not a number.
        int buyNum = StringUtil.getInt(et_order_num.getText().toString().trim(), 1);
        // 优惠券选中设计
        tv_coupon_num.setText("(共0张)");
        tv_price.setText(ArithUtil.formatFractionDigits((vo.getPrice() * buyNum), 2));
        tv_discount_price.setText("(已优惠￥0.00)");

        if (vo.getIsCoupon() == 0) {
            tv_coupon.setText("不可用");
        } else {
            tv_coupon.setText("可用");
            // The coupon row only gets a click handler when the goods allow coupons.
            findViewById(R.id.rl_coupon).setOnClickListener(this);
            if (couponsVO != null) {
                tv_coupon_num.setText("(共1张)");
                int couponType = couponsVO.getCouponModel().getCouponType();
                // Type 1 treats priceExpression as tenths of the price, with 10 meaning no
                // discount. Example: price 50, quantity 2, expression "8" gives 100 × 8 / 10 = 80
                // to pay and 20 shown as the saving.
                if (couponType == 1) {
                    int discount = StringUtil.getInt(couponsVO.getCouponModel().getPriceExpression(), 10);
                    tv_coupon.setText("使用" + CouponsModelVO.TYPES.get(couponType) + "（" + couponsVO.getCouponModel().getName()
                            + " " + discount + "折）");
                    double realPrice = (vo.getPrice() * buyNum) * discount / 10.0;
                    if (realPrice < 0) {
                        realPrice = 0;
                    }
                    tv_price.setText(ArithUtil.formatFractionDigits(realPrice, 2));
                    double discountPrice = (vo.getPrice() * buyNum) - realPrice;
                    tv_discount_price.setText("(已优惠￥" + ArithUtil.formatFractionDigits(discountPrice, 2) + ")");
                } else if (couponType == 2) {
                    tv_coupon.setText("使用" + CouponsModelVO.TYPES.get(couponType) + "（" + couponsVO.getCouponModel().getName()
                            + "）");
                    tv_price.setText("0.00");
                    tv_discount_price.setText("(已优惠￥" + ArithUtil.formatFractionDigits((vo.getPrice() * buyNum), 2) + ")");
                } else if (couponType == 3) {
                    double discount = StringUtil.getDouble(couponsVO.getCouponModel().getPriceExpression(), 0.0);
                    tv_coupon.setText("使用" + CouponsModelVO.TYPES.get(couponType) + "（" + couponsVO.getCouponModel().getName()
                            + " \u00a5" + discount + "）");
                    double realPrice = (vo.getPrice() * buyNum) - discount;
                    if (realPrice < 0) {
                        realPrice = 0;
                    }
                    tv_price.setText(ArithUtil.formatFractionDigits(realPrice, 2));
                    double discountPrice = (vo.getPrice() * buyNum) - realPrice;
                    tv_discount_price.setText("(已优惠￥" + ArithUtil.formatFractionDigits(discountPrice, 2) + ")");
                }
            } else {
                tv_coupon.setText("不使用");
            }
        }
        // 使用积分设计
        if (vo.getIsScore() == 0) {
            tv_use_integral.setText("不可用");
        } else {
            // The points balance comes only from a locally stored preference; it is not fetched
            // here.
            String mScore = UtilPreference.getStringValue(mContext, "Activity_Advertis_Rules_Value");
            double myScore = StringUtil.getDouble(mScore, 0.0);
            if (myScore > 0) {
                // The points row is clickable only when the stored balance is positive.
                findViewById(R.id.rl_use_integral).setOnClickListener(this);
                if (isUseIntegral) {
                    // The allowance is the per-item maximum times the quantity, capped by the
                    // balance.
                    double allowedUse = Math.min(vo.getMaxScore() * buyNum, myScore);// 获取允许使用的积分
                    // Reads the price already reduced by any coupon, with thousands separators
                    // stripped, so points are applied after the coupon.
                    String realPriceStr = tv_price.getText().toString().replaceAll(",", "");
                    double realPrice = StringUtil.getDouble(realPriceStr, 0.0);
                    // Points are never allowed past the remaining price, so the price cannot go
                    // negative. Example: after-coupon price 80, maxScore 10 × 2 = 20, balance 15
                    // gives 15 points used, 65 to pay, and a saving of 100 − 65 = 35 on a 100
                    // total.
                    usedIntegrals = Math.min(realPrice, allowedUse);
                    tv_use_integral.setText("使用积分（" + usedIntegrals + "）");
                    realPrice = realPrice - usedIntegrals;
                    tv_price.setText(ArithUtil.formatFractionDigits(realPrice, 2));
                    double discountPrice = (vo.getPrice() * buyNum) - realPrice;
                    tv_discount_price.setText("(已优惠￥" + ArithUtil.formatFractionDigits(discountPrice, 2) + ")");
                } else {
                    tv_use_integral.setText("不使用（我的积分:" + myScore + "）");
                }
            } else {
                tv_use_integral.setText("积分不足（我的积分:" + myScore + "）");
            }
        }
    }

    private View.OnClickListener left_right_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Empty text counts as 0, so "+" then yields 1 and "−" yields 1.
            int buyNum = StringUtil.getInt(et_order_num.getText().toString().trim(), 0);
            if (v.getId() == R.id.btn_left) {
                // The minus button never goes below 1.
                if (buyNum > 1) {
                    buyNum--;
                } else {
                    buyNum = 1;
                }
                et_order_num.setText(String.valueOf(buyNum));
            } else if (v.getId() == R.id.btn_right) {
                // The plus button has no stock check; the TextWatcher clamps the value and
                // triggers the recompute once setText runs.
                buyNum++;
                et_order_num.setText(String.valueOf(buyNum));
            }
        }

    };

    private void loadDefaultAddr() {
        RequestParams params = new RequestParams();
        // The query carries the stored userId.
        params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
        HttpUtil.get("http://shop.example:6868/web/insureapp/address/appGetIsdef.json", params,
                new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // A response without "obj" means there is no default address: address is
                    // cleared and the empty-address panel is shown.
                    if (!result.has("obj")) {
                        address = null;
                        initAddressViews(false);
                    } else {
                        Gson gson = new Gson();
                        address = gson.fromJson(result.getString("obj"), new TypeToken<AddressVO>() {
                        }.getType());
                        textView(R.id.tv_receiver).setText("收货人：" + address.getName());
                        textView(R.id.tv_phone).setText(address.getPhone());
                        String addrDetails = address.getProvince() + address.getCity() + address.getRegion()
                                + address.getAddress();
                        textView(R.id.tv_address).setText(addrDetails);
                        initAddressViews(true);
                    }
                } catch (Exception e) {
                    // On a parse error, address keeps whatever it held before this request.
                    Log.e(TAG, e.getMessage());
                    showErrorMsg("收货地址有误");
                }
            }

            @Override
            public void failed(Throwable error) {
                // On network failure, address and the panel visibility are left unchanged.
                showErrorMsg("系统繁忙，请稍候再试");
            }
        });
    }

    // 初始化地址控件状态
    private void initAddressViews(boolean hasAddress) {
        // Shows exactly one of the two address panels.
        if (hasAddress) {
            findViewById(R.id.ll_no_delivery_address).setVisibility(View.GONE);
            findViewById(R.id.ll_delivery_address).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_no_delivery_address).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_delivery_address).setVisibility(View.GONE);
        }
    }

    private void doSubmit() {
        // Every callback path below dismisses this progress indicator.
        showProgress("正在提交订单...");
        String url = "http://shop.example:6868/web/shopapp/appOrder/insert.json";
        RequestParams params = new RequestParams();
        params.put("memberId", UtilPreference.getStringValue(mContext, "memberId"));
        params.put("sellid", vo.getId());
        params.put("orgId", vo.getOrg().getId());// 所属厂商
        params.put("authorId", UtilPreference.getStringValue(mContext, "userId"));// 创建人
        // Falls back to 1 when the field is empty or not a number.
        int buyNum = StringUtil.getInt(et_order_num.getText().toString().trim(), 1);
        // orderMoney is the undiscounted total; the amount actually paid goes separately as
        // realPay.
        params.put("orderMoney", vo.getPrice() * buyNum);
        params.put("backMoney", "0");
        if (couponsVO != null)
            params.put("couponId", couponsVO.getId()); // 卡券id
        params.put("orderNum", buyNum);
        // realPay is the displayed price after coupon and points, with commas removed so it parses
        // as a number.
        params.put("realPay", tv_price.getText().toString().replaceAll(",", ""));
        // Checks the flag rather than usedIntegrals alone, because usedIntegrals keeps its last
        // value after points are turned off.
        params.put("usedPoints", isUseIntegral ? usedIntegrals : 0.0);// 使用积分
        params.put("consignee", address.getName());
        params.put("phone", address.getPhone());
        String addrDetails = address.getProvince() + address.getCity() + address.getRegion() + address.getAddress();
        params.put("address", addrDetails);
        // sgsid is optional here: when it is missing the gap is logged and the parameter omitted,
        // and the order is still posted.
        if (StringUtil.isBlank(vo.getSgsid())) {
            Log.e(TAG, "缺少商品的类型sgsid");
        } else {
            params.put("sgsid", vo.getSgsid());
        }
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // On a "success" status, obj must contain orderId; without it, getJSONObject
                    // throws and the catch below reports bad data.
                    if ("success".equals(result.optString("status"))) {
                        JSONObject obj = result.getJSONObject("obj");
                        final String orderId = obj.optString("orderId");
                        String goodsName = vo.getName();
                        String total_fee = obj.optString("realPay");// 获取订单支付金额
                        String msg = "实付：" + total_fee + " " + tv_discount_price.getText().toString();

                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle("下单成功");
                        builder.setMessage("您的订单已生成，马上去付款？");

                        builder.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Both buttons close this screen; only the positive one first
                                // opens payment for the new orderId.
                                startActivity(new Intent(mContext, ActivityPay.class).putExtra("orderId", orderId));
                                onBackPressed();
                            }
                        });
                        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Falls back to a generic message when the server gives none.
                        showErrorMsg(result.optString("message", "订单处理失败，请联系管理员"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMsgAndDisProgress("订单数据有误，请联系管理员");
                }
            }

            @Override
            public void failed(Throwable error) {
                showMsgAndDisProgress("无法连接服务器，请稍候再试！");
            }
        });
    }

    @Override
    protected void onResume() {
        // The address is reloaded on every resume, so one added in ActivityAddress appears when
        // the user returns.
        loadDefaultAddr();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            if (verifyForm()) {
                doSubmit();
            }
            break;
        case R.id.rl_delivery_address:
            Intent intent = new Intent(mContext, ActivityAddress.class);
            intent.putExtra("clickClose", true);
            startActivity(intent);
            break;
        case R.id.rl_coupon:
            AlertUtils.alert(mContext, new String[] { "使用", "不使用" }, "使用优惠券？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the "使用" item.
                    if (which == 0) {
                        // Opens the coupon list with the goods id as gsId and mark "select"; the
                        // chosen coupon comes back through onActivityResult.
                        startActivityForResult(new Intent(mContext, ActivityCouponsList.class).putExtra("gsId",
                                vo.getId()).putExtra("mark", "select"), requestCode_Coupon);
                    } else {
                        couponsVO = null;
                        initData();
                    }
                }
            });
            break;
        case R.id.rl_use_integral:
            AlertUtils.alert(mContext, new String[] { "使用", "不使用" }, "使用积分？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 turns points on; any other choice turns them off, and the prices are
                    // recomputed either way.
                    isUseIntegral = which == 0;
                    initData();
                }
            });
            break;
        default:
            break;
        }
    }

    // 订单提交时的取证
    private boolean verifyForm() {
        // Checks run in order: address, then a parsable non-negative price, then stock, then
        // quantity.
        if (address == null) {
            showErrorMsg("请添加收货地址");
            return false;
        }
        // The default of -1 makes unparsable price text fail the check.
        if (StringUtil.getDouble(tv_price.getText().toString().replaceAll(",", ""), -1) < 0) {
            showErrorMsg("订单数据有误！请联系管理员！");
            return false;
        }
        if (vo.getStock() < 1) {
            showErrorMsg("抱歉，商品库存不足！");
            return false;
        }
        // A quantity below 1 is reset to "1" and the check still passes. The watcher recomputes
        // the price synchronously before doSubmit reads it; the earlier stock check guarantees 1
        // is within stock.
        if (StringUtil.getInt(et_order_num.getText().toString().trim(), 0) < 1) {
            et_order_num.setText("1");
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for the coupon request apply, so cancelling the picker keeps the
        // previous coupon.
        if (resultCode == RESULT_OK && requestCode == requestCode_Coupon) {
            couponsVO = (CouponsVO) data.getExtras().getSerializable("CouponsVO");
            initData();
        }
    }
}
