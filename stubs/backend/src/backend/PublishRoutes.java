// Stand-in server's endpoints for published goods, published orders and dealer stores.
package backend;

import static backend.Backend.result;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PublishRoutes {

	/** Rows a page: few, so that the small data runs to more than one page. */
	private static final int ROWS = 3;

	private PublishRoutes() {
	}

	static void register(Backend b) {
		// Goods of the org on the shelf (sellStatus 1), off it (2), or of one category; page and total at the top.
		b.route("/web/shopapp/goGoodSell/upGoodSellList", p -> goods(b, p, "sellStatus", "1"));
		b.route("/web/shopapp/goGoodSell/downGoodSellList", p -> goods(b, p, "sellStatus", "2"));
		b.route("/web/shopapp/goGoodSell/goodSellByCateList", p -> goods(b, p, "catId", p.getOrDefault("catId", "")));
		// ids "5@8@13" go to status 1 (on the shelf) or 2 (off it).
		b.route("/web/shopapp/goGoodSell/setGoodSellStatus", p -> {
			String status = p.getOrDefault("status", "");
			if (!status.equals("1") && !status.equals("2")) {
				return result("error", "状态有误", null);
			}
			List<JsonObject> rows = selected(b, p);
			if (rows.isEmpty()) {
				return result("error", "商品不存在", null);
			}
			rows.forEach(r -> r.addProperty("sellStatus", Integer.parseInt(status)));
			return result("success", "操作成功", null);
		});
		b.route("/web/shopapp/goGoodSell/delete", p -> {
			List<JsonObject> rows = selected(b, p);
			if (rows.isEmpty()) {
				return result("error", "商品不存在", null);
			}
			rows.forEach(b.table("publishGoods")::remove);
			return result("success", "删除成功", null);
		});
		// The dealer stores under the org orgId, whose name holds orgName: obj {rows, page, total}.
		b.route("/web/insureapp/org/appGetOrgList.json", p -> {
			String orgId = p.getOrDefault("orgId", "");
			if (orgId.isEmpty()) {
				return result("error", "缺少组织ID", null);
			}
			String name = p.getOrDefault("orgName", "");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject r : b.where("dealerOrgs", "parentId", orgId)) {
				if (r.get("name").getAsString().contains(name)) {
					rows.add(r);
				}
			}
			int page = Math.max(1, Backend.num(p, "page", 1));
			JsonObject obj = new JsonObject();
			obj.add("rows", Backend.array(Backend.page(rows, page, ROWS)));
			obj.addProperty("page", page);
			obj.addProperty("total", rows.size());
			return result("success", "", obj);
		});
	}

	private static JsonObject goods(Backend b, Map<String, String> p, String field, String value) {
		String type = p.getOrDefault("type", "");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : b.where("publishGoods", "orgId", p.getOrDefault("orgId", ""))) {
			if (r.get(field).getAsString().equals(value) && (type.isEmpty() || r.get("type").getAsString().equals(type))) {
				rows.add(r);
			}
		}
		rows.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
		int page = Math.max(1, Backend.num(p, "page", 1));
		JsonObject obj = new JsonObject();
		obj.add("rows", Backend.array(Backend.page(rows, page, ROWS)));
		JsonObject answer = result("success", "", obj);
		answer.addProperty("page", page);
		answer.addProperty("total", rows.size());
		return answer;
	}

	/** The goods named by the "@"-joined ids. */
	private static List<JsonObject> selected(Backend b, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (String id : p.getOrDefault("ids", "").split("@")) {
			JsonObject r = b.first("publishGoods", "ID", id);
			if (r != null) {
				rows.add(r);
			}
		}
		return rows;
	}
}
