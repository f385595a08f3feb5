// Stand-in server's endpoints for shop orders: placing, paying, listing, updating and deleting them, and coupons.
package backend;

import static backend.Backend.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class OrderRoutes {

	private OrderRoutes() {
	}

	static void register(Backend b) {
		// The member's unused, unexpired coupons, those for the goods gsId when it is given: obj [CouponsVO].
		b.route("/web/shopapp/coupon/getCouponList.json", p -> {
			JsonArray rows = new JsonArray();
			for (JsonObject c : b.where("coupons", "memberId", String.valueOf(p.get("memberId")))) {
				if (usable(c, p.get("gsId"))) {
					rows.add(c);
				}
			}
			return result("success", "", rows);
		});

		// A new unpaid order of orderNum goods sellid, with realPay as sent; uses the coupon and the points.
		b.route("/web/shopapp/appOrder/insert.json", p -> {
			JsonObject goods = b.first("goods", "id", String.valueOf(p.get("sellid")));
			JsonObject user = b.first("users", "memberId", String.valueOf(p.get("memberId")));
			int num = Backend.num(p, "orderNum", 0);
			if (goods == null || user == null) {
				return result("error", "商品或会员不存在", null);
			}
			if (num < 1 || num > goods.get("stock").getAsInt()) {
				return result("error", "抱歉，商品库存不足！", null);
			}
			JsonObject coupon = p.get("couponId") == null ? null : b.first("coupons", "id", p.get("couponId"));
			if (p.get("couponId") != null && (coupon == null || !coupon.get("memberId").getAsString()
					.equals(p.get("memberId")) || !usable(coupon, p.get("sellid")))) {
				return result("error", "优惠券不可用", null);
			}
			double points = dbl(p, "usedPoints");
			if (points > user.get("totalScore").getAsDouble()) {
				return result("error", "积分不足", null);
			}
			double price = goods.get("price").getAsDouble();
			JsonObject detail = new JsonObject();
			detail.addProperty("sellId", goods.get("id").getAsString());
			detail.addProperty("price", price);
			detail.addProperty("buyNum", num);
			detail.addProperty("buyMoney", price * num);
			JsonArray details = new JsonArray();
			details.add(detail);
			JsonObject order = new JsonObject();
			order.addProperty("orderId", String.valueOf(b.nextId("orders", "orderId")));
			for (String key : new String[] {"memberId", "authorId", "consignee", "phone", "address", "couponId", "sgsid"}) {
				order.addProperty(key, p.get(key));
			}
			order.addProperty("orgId", p.containsKey("orgId") ? p.get("orgId") : goods.get("orgId").getAsString());
			order.addProperty("goodsCategoryType", 1);
			order.addProperty("orderStatus", 1);
			order.addProperty("orderMoney", price * num);
			order.addProperty("realPay", dbl(p, "realPay"));
			order.addProperty("usedPoints", points);
			order.add("details", details);
			b.table("orders").add(order);
			goods.addProperty("stock", goods.get("stock").getAsInt() - num);
			user.addProperty("totalScore", user.get("totalScore").getAsDouble() - points);
			if (coupon != null) {
				coupon.addProperty("isUsed", 1);
			}
			JsonObject obj = new JsonObject();
			obj.add("orderId", order.get("orderId"));
			obj.add("realPay", order.get("realPay"));
			return result("success", "下单成功", obj);
		});

		b.route("/web/shopapp/appOrder/getOrder", p -> {
			JsonObject order = b.first("orders", "orderId", String.valueOf(p.get("orderId")));
			return order == null ? result("error", "订单不存在", null) : result("success", "", view(b, order));
		});

		// The member's orders, newest first, except those whose refund is under review: obj {rows,total}.
		b.route("/web/shopapp/appOrder/getMemberOrderList", p -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : b.where("orders", "memberId", String.valueOf(p.get("memberId")))) {
				if (o.get("orderStatus").getAsInt() != 8) {
					rows.add(0, view(b, o));
				}
			}
			JsonObject obj = new JsonObject();
			obj.add("rows", Backend.array(Backend.page(rows, Backend.num(p, "page", 1), Backend.num(p, "pageSize", 10))));
			obj.addProperty("total", rows.size());
			return result("success", "", obj);
		});

		// The pay account of the member's organisation: obj {private_key (base64), pid, account}.
		b.route("/web/shopapp/alipay/getPayAccount", p -> {
			JsonObject user = b.first("users", "memberId", String.valueOf(p.get("memberId")));
			JsonObject account = user == null ? null : b.first("payAccounts", "orgId", user.get("orgId").getAsString());
			if (account == null) {
				return result("error", "未开通支付账户", null);
			}
			JsonObject obj = account.deepCopy();
			obj.remove("orgId");
			return result("success", "", obj);
		});

		// Only an unpaid order of this user may be paid.
		b.route("/web/shopapp/alipay/valdatePayE", p -> {
			JsonObject order = b.first("orders", "orderId", String.valueOf(p.get("orderId")));
			JsonObject user = b.first("users", "id", String.valueOf(p.get("userId")));
			if (order == null || user == null || !order.get("memberId").equals(user.get("memberId"))) {
				return result("error", "订单不存在", null);
			}
			return order.get("orderStatus").getAsInt() == 1 ? result("success", "", null)
					: result("error", "订单已支付或已关闭", null);
		});

		// Balance pay: the member's money drops by the order's price and the order becomes paid (2).
		b.route("/web/shopapp/alipay/hlipayE", p -> {
			JsonObject order = b.first("orders", "orderId", String.valueOf(p.get("ofordId")));
			if (order == null || order.get("orderStatus").getAsInt() != 1) {
				return result("error", "订单不存在或已支付", null);
			}
			double price = order.get("realPay").getAsDouble();
			if (Math.abs(dbl(p, "payPrice") - price) > 0.001) {
				return result("error", "支付金额与订单不符", null);
			}
			JsonObject user = b.first("users", "memberId", order.get("memberId").getAsString());
			double money = user.get("money").getAsDouble();
			if (money < price) {
				return result("error", "余额不足，请选择其他支付方式", null);
			}
			user.addProperty("money", Math.round((money - price) * 100) / 100.0);
			order.addProperty("orderStatus", 2);
			JsonObject record = new JsonObject();
			record.addProperty("id", b.nextId("balanceRecords", "id"));
			record.addProperty("userId", user.get("id").getAsString());
			record.addProperty("type", 1);
			record.addProperty("money", price);
			record.addProperty("remark", "商城消费");
			record.addProperty("creatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			b.table("balanceRecords").add(record);
			return result("success", "支付成功", null);
		});

		// State changes of the member: refund asked (8) of a paid order (2), received (4) of a delivered one (3).
		b.route("/web/shopapp/appOrder/update", p -> {
			JsonObject order = b.first("orders", "orderId", String.valueOf(p.get("orderId")));
			int to = Backend.num(p, "orderStatus", 0);
			if (order == null) {
				return result("error", "订单不存在", null);
			}
			if (order.get("orderStatus").getAsInt() != (to == 8 ? 2 : to == 4 ? 3 : -1)) {
				return result("error", "订单当前状态不能进行此操作", null);
			}
			order.addProperty("orderStatus", to);
			return result("success", "操作成功", null);
		});

		// Deletes an order that is not being paid, delivered or refunded.
		b.route("/web/shopapp/appOrder/delete", p -> {
			JsonObject order = b.first("orders", "orderId", String.valueOf(p.get("orderId")));
			if (order == null) {
				return result("error", "订单不存在", null);
			}
			int state = order.get("orderStatus").getAsInt();
			if (state == 2 || state == 3 || state == 8) {
				return result("error", "订单处理中，不能删除", null);
			}
			b.table("orders").remove(order);
			return result("success", "订单已删除", null);
		});
	}

	/** Unused, not expired, and for every goods (gsIds empty) or for this one (or any, when gsId is null). */
	private static boolean usable(JsonObject c, String gsId) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String gsIds = c.get("gsIds").getAsString();
		return c.get("isUsed").getAsInt() == 0 && c.get("endTime").getAsString().compareTo(now) >= 0
				&& (gsIds.isEmpty() || gsId == null || ("," + gsIds + ",").contains("," + gsId + ","));
	}

	/** An order as OrderVO reads it: with its seller and its goods lines (goodsSell, price, buyNum, buyMoney). */
	private static JsonObject view(Backend b, JsonObject order) {
		JsonObject out = order.deepCopy();
		out.remove("details");
		out.add("org", b.first("orgs", "id", order.get("orgId").getAsString()));
		JsonArray lines = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("details")) {
			JsonObject line = e.getAsJsonObject().deepCopy();
			JsonObject goods = b.first("goods", "id", line.remove("sellId").getAsString()).deepCopy();
			goods.add("category", b.first("categories", "id", goods.get("cId").getAsString()));
			goods.add("org", out.get("org"));
			line.add("goodsSell", goods);
			lines.add(line);
		}
		out.add("orderDetailList", lines);
		return out;
	}

	private static double dbl(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
	}
}
