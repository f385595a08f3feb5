// Stand-in server's endpoints for the home page's score and the integral store's goods and categories.
package backend;

import static backend.Backend.result;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class StoreRoutes {

	private StoreRoutes() {
	}

	static void register(Backend b) {
		// The user's balance and scores: {"status","obj":{money,todayScore,totalScore}}.
		b.route("/web/insureapp/score/appGetScore.json", p -> {
			JsonObject user = b.first("users", "id", String.valueOf(p.get("usrId")));
			if (user == null) {
				return result("error", "用户不存在", null);
			}
			JsonObject score = new JsonObject();
			for (String key : new String[] {"money", "todayScore", "totalScore"}) {
				score.add(key, user.get(key));
			}
			return result("success", "", score);
		});

		// Goods of a type, filtered by name and category, sorted and paged: obj {page,total,rows}.
		b.route("/web/shopapp/login/index", p -> {
			String name = p.get("name");
			String cId = p.get("cId");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject g : b.where("goods", "type", String.valueOf(p.get("type")))) {
				if ((name == null || g.get("name").getAsString().contains(name.trim()))
						&& (cId == null || cId.isEmpty() || cId.equals(g.get("cId").getAsString()))) {
					rows.add(goods(b, g));
				}
			}
			sort(rows, p.get("sortName"), p.get("sortOrder"));
			return paged(rows, p);
		});

		// Categories of a columnType (1 store, 2 integral store) in their order: obj {page,total,rows}.
		b.route("/web/shopapp/category/categoryList", p -> {
			List<JsonObject> rows = b.where("categories", "columnType", String.valueOf(p.get("columnType")));
			sort(rows, "sort", "asc");
			return paged(rows, p);
		});
	}

	/** A goods row as the Goods model reads it: with its category and seller objects. */
	private static JsonObject goods(Backend b, JsonObject g) {
		JsonObject out = g.deepCopy();
		out.add("category", b.first("categories", "id", g.get("cId").getAsString()));
		JsonObject org = b.first("orgs", "id", g.get("orgId").getAsString());
		if (org == null) {
			org = new JsonObject();
			org.addProperty("id", g.get("orgId").getAsString());
		}
		out.add("org", org);
		return out;
	}

	/** Sorts by a field (name matched ignoring case, numbers compared as numbers); no field: as stored. */
	private static void sort(List<JsonObject> rows, String field, String order) {
		if (field == null || field.isEmpty() || rows.isEmpty()) {
			return;
		}
		String key = null;
		for (String k : rows.get(0).keySet()) {
			if (k.equalsIgnoreCase(field)) {
				key = k;
			}
		}
		if (key == null) {
			return;
		}
		final String f = key;
		Comparator<JsonObject> c = Comparator.comparingDouble(r -> r.get(f).getAsDouble());
		rows.sort("desc".equalsIgnoreCase(order) ? c.reversed() : c);
	}

	private static JsonObject paged(List<JsonObject> rows, Map<String, String> p) {
		int page = Backend.num(p, "page", 1);
		JsonObject obj = new JsonObject();
		obj.addProperty("page", page);
		obj.addProperty("total", rows.size());
		obj.add("rows", Backend.array(Backend.page(rows, page, Backend.num(p, "pageSize", 10))));
		return result("success", "", obj);
	}
}
