/*
 * Binds a list of orders to rows that show the store name, a status label, an action button, a
 * delete button, a nested goods list, the summed item count and price, and the real payment. A
 * click on the action button is handled according to the order's current status: it opens the
 * payment or comment screen, or sends a refund or confirm request through HttpUtil. When an update
 * or delete succeeds, the order is removed from the shared list, the adapter is refreshed, and the
 * host ActivityMyOrderList is asked to reload. The Context is cast to both ActivityMyOrderList and
 * Container, so it must be an activity that is both.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.escan_b.R;
import cn.velnorex.mobile.owner.activity.ActivityMyOrderList;
import cn.velnorex.mobile.owner.activity.ActivityOrderComment;
import cn.velnorex.mobile.owner.activity.ActivityPay;
import cn.velnorex.mobile.owner.activity.ActivityStoreOrderDetail;
import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderDetailsVO;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * The caller's list is kept by reference, so the removals made after server updates also change
 * the caller's list.
 */
public class AdapterOrder extends BaseAdapter {
    private final String TAG = "AdapterOrder";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; getCount then returns 0, so the ListView never calls getView for it.
     */
    private List<OrderVO> list;
    /**
     * Read once at construction from the "userId" preference and sent only by the cancel request.
     */
    private String userId;

    public AdapterOrder(Context mContext, List<OrderVO> list) {
        this.mContext = mContext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
        userId = UtilPreference.getStringValue(mContext, "userId");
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
        // Ids equal positions, so after a removal the same id can refer to a different order.
        return list == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder2 caches the row's child views so a recycled row skips the findViewById
        // lookups.
        ViewHolder2 holder;
        if (null == convertView) {
            holder = new ViewHolder2();
            // A null parent means the row root's layout params from XML are not applied.
            convertView = mInflater.inflate(R.layout.item_shop_order_detail, null);
            holder.tv_order_start1 = (TextView) convertView.findViewById(R.id.tv_order_start1);
            holder.tv_order_start2 = (TextView) convertView.findViewById(R.id.tv_order_start2);
            holder.tv_order_mid = (TextView) convertView.findViewById(R.id.tv_order_mid);
            holder.tv_buy_money = (TextView) convertView.findViewById(R.id.tv_buy_money);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_order_end1 = (TextView) convertView.findViewById(R.id.tv_order_end1);
            holder.tv_order_end2 = (TextView) convertView.findViewById(R.id.tv_order_end2);
            holder.lv = (MyListView) convertView.findViewById(R.id.lv_order);
            // The holder is stored as the tag so the else branch can reuse it when the ListView
            // hands back a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // Final so the listeners below capture this row's order; rebinding a recycled row replaces
        // them with listeners for the new order.
        final OrderVO vo = list.get(position);
        holder.tv_order_start1.setText(vo.getOrg().getName());
        // Type 2 switches the action and status texts to service wording; any other type gets
        // goods-delivery wording.
        int type = vo.getGoodsCategoryType();//1是产品，2是服务
        // Every branch sets the action text, its visibility, the status label and the delete
        // button visibility, because a recycled row still carries the previous order's state. For
        // example, status 2 with type 2 shows the refund button and the awaiting-service label and
        // hides delete.
        if (vo.getOrderStatus() == 1) {
            holder.tv_order_end1.setText("付款");
            holder.tv_order_end1.setVisibility(View.VISIBLE);
            holder.tv_order_start2.setText("未付款");
            holder.tv_order_end2.setVisibility(View.VISIBLE);
        } else if (vo.getOrderStatus() == 2) {
            holder.tv_order_end1.setText("申请退款");
            holder.tv_order_end1.setVisibility(View.VISIBLE);
            holder.tv_order_start2.setText(type == 2 ? "待服务" : "待发货");
            holder.tv_order_end2.setVisibility(View.GONE);///////将删除订单按钮隐藏
        } else if (vo.getOrderStatus() == 3) {
            holder.tv_order_end1.setText(type == 2 ? "确认服务" : "确认收货");
            holder.tv_order_end1.setVisibility(View.VISIBLE);
            holder.tv_order_start2.setText(type == 2 ? "待确认服务" : "待确认收货");
            holder.tv_order_end2.setVisibility(View.GONE);///////将删除订单按钮隐藏
        } else if (vo.getOrderStatus() == 4) {
            holder.tv_order_end1.setText("评价");
            holder.tv_order_end1.setVisibility(View.VISIBLE);
            holder.tv_order_start2.setText("待评价");
            holder.tv_order_end2.setVisibility(View.VISIBLE);
        } else if (vo.getOrderStatus() == 5) {
            // Status 5 (already commented) keeps the comment text but hides the action button and
            // leaves only delete.
            holder.tv_order_end1.setText("评价");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_start2.setText("已评价");
            holder.tv_order_end2.setVisibility(View.VISIBLE);
        } else if (vo.getOrderStatus() == 8) {
            // Statuses 8, 9, 10 and 11 are refund states with no action button; only 8 (refund
            // under review) also hides delete.
            holder.tv_order_end1.setText("");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_start2.setText("退款审核中");
            holder.tv_order_end2.setVisibility(View.GONE);
        } else if (vo.getOrderStatus() == 9) {
            holder.tv_order_end1.setText("");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_start2.setText("退款成功");
            holder.tv_order_end2.setVisibility(View.VISIBLE);
        } else if (vo.getOrderStatus() == 11) {
            holder.tv_order_end1.setText("");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_start2.setText("拒绝退款");
            holder.tv_order_end2.setVisibility(View.VISIBLE);
        } else if (vo.getOrderStatus() == 10) {
            holder.tv_order_end1.setText("");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_start2.setText("已退款");
            holder.tv_order_end2.setVisibility(View.VISIBLE);
        } else {
            // Any status not listed hides both buttons and shows an unknown-status label.
            holder.tv_order_end1.setText("未知");
            holder.tv_order_end1.setVisibility(View.GONE);
            holder.tv_order_start2.setText("未知状态");
            holder.tv_order_end2.setVisibility(View.GONE);///////将删除订单按钮隐藏
        }
        List<OrderDetailsVO> goodslist = vo.getOrderDetailList();
        // A new AdapterOrderShop is built on every bind, and the loop below iterates the same
        // list, so getOrderDetailList must not return null.
        holder.lv.setAdapter(new AdapterOrderShop(goodslist, mContext));
        // Sums quantity and line money over the goods. With two lines of buyNum 1 and 2 and
        // buyMoney 10.0 and 25.5, the label reads 3 items and count is 35.5, which is formatted
        // with 2 fraction digits.
        int i = 0;
        double count = 0;
        for (OrderDetailsVO v : goodslist) {
            i += v.getBuyNum();
            count += v.getBuyMoney();
        }
        CharSequence memo = Html.fromHtml("共" + i + "件商品,合计");
        holder.tv_order_mid.setText(memo);
        CharSequence buyMoney = "¥" + ArithUtil.formatFractionDigits(count, 2);
        holder.tv_buy_money.setText(buyMoney);
        // setPaintFlags replaces every flag, leaving only strike-through and anti-alias, so the
        // summed goods price is shown crossed out next to realPay.
        holder.tv_buy_money.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        CharSequence money = "¥" + ArithUtil.formatFractionDigits(vo.getRealPay(), 2);
        holder.tv_money.setText(money);

        // The status is read again at click time. Statuses 5 and above match no branch, but the
        // button is hidden for them anyway.
        holder.tv_order_end1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vo.getOrderStatus() == 1) {
                    mContext.startActivity(new Intent(mContext, ActivityPay.class).putExtra("OrderVO", vo));
                } else if (vo.getOrderStatus() == 2) {
                    // Status 8 is sent, the value that getView labels as refund under review.
                    refund("8", vo);
                } else if (vo.getOrderStatus() == 3) {
                    confirmTake(vo);
                } else if (vo.getOrderStatus() == 4) {
                    mContext.startActivity(new Intent(mContext, ActivityOrderComment.class).putExtra("OrderVO", vo));
                }
            }
        });
        holder.tv_order_end2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(vo);
            }
        });
        // Any goods row opens the whole order's detail screen; the clicked position is ignored.
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContext.startActivity(new Intent(mContext, ActivityStoreOrderDetail.class).putExtra("OrderVO", vo));
            }
        });
        return convertView;
    }

    /**
     * Shows progress before posting orderId and the new status; both callbacks dismiss it. If the
     * reply status is "success" (checked ignoring case), the order is removed by equals, the
     * adapter is refreshed and the activity reloads. Otherwise the server's message is shown. A
     * reply that cannot be parsed shows a data-parsing error.
     */
    protected void refund(String status, final OrderVO vo) {
        showProgress("请稍候...");
        String url = "http://shop.example:6868/web/shopapp/appOrder/update";
        RequestParams params = new RequestParams();
        params.add("orderId", vo.getOrderId());
        params.add("orderStatus", status);
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    if (!"success".equalsIgnoreCase(result.getString("status"))) {
                        ToastUtil.showL(mContext, result.getString("message"));
                    } else {
                        list.remove(vo);
                        notifyDataSetChanged();
                        ((ActivityMyOrderList) mContext).updatalist();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showL(mContext, "数据解析失败");
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                ToastUtil.showL(mContext, "网络连接失败");
            }
        });
    }

    /**
     * Offers four reasons in a list dialog; the chosen reason's text is posted as note together
     * with userId.
     */
    private void cancelOrder(final OrderVO vo) {
        final String[] items = {"我不想买了", "信息填写错误，重新拍", "卖家缺货", "其他原因"};
        DialogUtil.showDialogList(mContext, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.add("userId", userId);
                params.add("note", items[which]);
                HttpUtil.post("", params, new HttpUtil.RequestListener() {
                    @Override
                    public void success(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Success is read from header.code equal to "0", a reply shape
                            // different from the "status" field the other requests use.
                            String code = obj.getJSONObject("header").getString("code");

                            if ("0".equals(code)) {
                                showErrorMsg("订单已取消");
                                int index = list.indexOf(vo);
                                if (index > 0) {
                                    notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorMsg("系统繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void failed(Throwable error) {
                        error.printStackTrace();
                        showErrorMsg("系统繁忙，请稍后再试");
                    }
                });
            }
        }, "请选择取消订单的理由", null);
    }

    /**
     * Asks for confirmation first, then sends orderId by GET. On "success" it shows a deleted
     * message and removes the order if it is still in the list. Any other status shows a generic
     * failure, and parse or network errors show a busy message.
     */
    private void deleteOrder(final OrderVO vo) {
        DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.add("orderId", vo.getOrderId());
                HttpUtil.get("http://shop.example:6868/web/shopapp/appOrder/delete", params, new HttpUtil.RequestListener() {
                    @Override
                    public void success(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            if ("success".equals(status)) {
                                showErrorMsg("订单已删除");
                                int index = list.indexOf(vo);
                                // If the order is already gone from the list, for example removed
                                // by an earlier reply, nothing is removed, but the activity is
                                // still asked to reload.
                                if (index >= 0) {
                                    list.remove(index);
                                    notifyDataSetChanged();
                                }
                                ((ActivityMyOrderList) mContext).updatalist();
                            } else {
                                showErrorMsg("订单失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorMsg("系统繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void failed(Throwable error) {
                        error.printStackTrace();
                        showErrorMsg("系统繁忙，请稍后再试");
                    }
                });
            }
        }, "提示", "您确认要删除这个订单吗?");
    }

    /**
     * The dialog text depends on goods type: service orders ask whether the service is done,
     * others ask whether the goods arrived. Confirming sends orderId with status 4 by GET.
     */
    private void confirmTake(final OrderVO vo) {
        String msg = vo.getGoodsCategoryType() == 2 ? "您确认已服务完成了吗?" : "您确认收到宝贝了吗?";
        DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.add("orderId", vo.getOrderId());
                params.add("orderStatus", "4");
                HttpUtil.get("http://shop.example:6868/web/shopapp/appOrder/update", params, new HttpUtil.RequestListener() {
                    @Override
                    public void success(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            // Read before the status check, so a reply without "message" fails
                            // even on success and ends in the catch branch's busy message.
                            String message = obj.getString("message");
                            if ("success".equals(status)) {
                                int index = list.indexOf(vo);
                                if (index >= 0) {
                                    // The element is marked status 4 (awaiting comment) and then
                                    // removed, so this list no longer shows it and the activity's
                                    // reload decides where it appears.
                                    list.get(index).setOrderStatus(4);
                                    list.remove(index);
                                    notifyDataSetChanged();
                                    ((ActivityMyOrderList) mContext).updatalist();
                                }
                                // Runs whenever the status is "success", even if the order was not
                                // found in the list.
                                evaluateNow(vo);
                            } else {
                                showErrorMsg(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorMsg("系统繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void failed(Throwable error) {
                        error.printStackTrace();
                        showErrorMsg("系统繁忙，请稍后再试");
                    }
                });
            }
        }, "提示", msg, "确认", "还没有");
    }

    /**
     * Offers to go straight to commenting; the listener given to DialogUtil starts
     * ActivityOrderComment with the same order extra used by the comment button in getView.
     */
    private void evaluateNow(final OrderVO vo) {
        DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final Intent intent = new Intent(mContext, ActivityOrderComment.class);
                intent.putExtra("OrderVO", vo);
                mContext.startActivity(intent);
            }
        }, "提示", "确认成功啦，马上前往评价?", "好", "下次吧");
    }

    /**
     * Each of these helpers casts mContext to Container, and the cast throws ClassCastException if
     * the adapter was built with another kind of Context.
     */
    private void showErrorMsg(String msg) {
        ((Container) mContext).showErrorMsg(msg);
    }

    private void showMsgAndDisProgress(String msg) {
        ((Container) mContext).showMsgAndDisProgress(msg);
    }

    private void showProgress(String msg) {
        ((Container) mContext).showProgress(msg);
    }

    private void disShowProgress() {
        ((Container) mContext).disShowProgress();
    }

    /**
     * Holds an order's code, time, status and amount views together with one field per order
     * action button.
     */
    private static final class ViewHolder {
        TextView orderCode;
        TextView orderTime;
        TextView orderStatus;
        Button btn_eval_order;
        Button btn_check_express;
        Button btn_delete_order;
        Button btn_confirm_take;
        Button btn_delay_receive;
        Button btn_cancel_order;
        Button btn_contact_seller;
        Button btn_pay;
        Button btn_friend_pay;
        TextView orderMoney;
        TextView orderRealPay;
    }

    /**
     * Cached child views of one item_shop_order_detail row: store name, status label, summary
     * text, struck-through sum, real payment, the two buttons and the nested goods list.
     */
    private static final class ViewHolder2 {
        TextView tv_order_start1;
        TextView tv_order_start2;
        TextView tv_order_mid;
        TextView tv_buy_money;
        TextView tv_money;
        TextView tv_order_end1;
        TextView tv_order_end2;
        MyListView lv;

    }
}
