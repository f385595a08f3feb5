// Stand-in server's endpoints for delivery addresses and the province/city/district lists.
package backend;

import static backend.Backend.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class AddressRoutes {

	private static final String[] FIELDS = { "name", "phone", "province", "city", "region", "address" };

	private AddressRoutes() {
	}

	static void register(Backend b) {
		// the user's default address; no "obj" when the user has none
		b.route("/web/insureapp/address/appGetIsdef.json", p -> {
			JsonObject r = answer(null);
			for (JsonObject a : b.where("addresses", "userId", p.get("userId"))) {
				if (a.get("isDef").getAsInt() == 1) {
					r.add("obj", a);
				}
			}
			return r;
		});
		b.route("/web/insureapp/address/getlist.json", p -> {
			return result("success", null, Backend.array(b.where("addresses", "userId", p.get("userId"))));
		});
		// makes the address the user's only default
		b.route("/web/insureapp/address/updateIsdef.json", p -> {
			JsonObject a = own(b, p);
			if (a == null) {
				return answer("地址不存在");
			}
			setDefault(b, a);
			return answer(null);
		});
		b.route("/web/insureapp/address/delete.json", p -> {
			int n = 0;
			for (String id : p.getOrDefault("ids", "").split(",")) {
				JsonObject a = b.first("addresses", "id", id.trim());
				if (a != null && b.table("addresses").remove(a)) {
					n++;
				}
			}
			return answer(n == 0 ? "地址不存在" : null);
		});
		b.route("/web/insureapp/address/insert.json", p -> {
			String missing = missing(p);
			if (missing != null || b.first("users", "id", p.get("userId")) == null) {
				return answer(missing != null ? missing : "用户不存在");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", String.valueOf(b.nextId("addresses", "id")));
			a.addProperty("userId", p.get("userId"));
			a.addProperty("isDef", 0);
			fill(a, p);
			b.table("addresses").add(a);
			if ("1".equals(p.get("isDef"))) {
				setDefault(b, a);
			}
			return answer(null);
		});
		b.route("/web/insureapp/address/update.json", p -> {
			JsonObject a = own(b, p);
			String missing = missing(p);
			if (a == null || missing != null) {
				return answer(a == null ? "地址不存在" : missing);
			}
			fill(a, p);
			if ("1".equals(p.get("isDef"))) {
				setDefault(b, a);
			} else if ("0".equals(p.get("isDef"))) {
				a.addProperty("isDef", 0);
			}
			return answer(null);
		});
		// regions: bare arrays of {id, name}; provinces have parent "0", cities and districts the id of their parent
		b.route("/web/shopapp/area/provinceList.json", p -> regions(b, "0"));
		b.route("/web/shopapp/area/cityList.json", p -> regions(b, p.getOrDefault("id", "")));
	}

	/** {"status":"success"}, or a refusal with the message. */
	private static JsonObject answer(String refusal) {
		return result(refusal == null ? "success" : "error", refusal, null);
	}

	/** The address "id" when it belongs to the user "userId". */
	private static JsonObject own(Backend b, Map<String, String> p) {
		JsonObject a = b.first("addresses", "id", p.getOrDefault("id", ""));
		return a != null && a.get("userId").getAsString().equals(p.get("userId")) ? a : null;
	}

	private static void setDefault(Backend b, JsonObject a) {
		for (JsonObject o : b.where("addresses", "userId", a.get("userId").getAsString())) {
			o.addProperty("isDef", o == a ? 1 : 0);
		}
	}

	private static String missing(Map<String, String> p) {
		for (String f : FIELDS) {
			if (p.getOrDefault(f, "").trim().isEmpty()) {
				return "收货信息不完整";
			}
		}
		return null;
	}

	private static void fill(JsonObject a, Map<String, String> p) {
		for (String f : FIELDS) {
			a.addProperty(f, p.get(f).trim());
		}
	}

	private static JsonArray regions(Backend b, String parentId) {
		JsonArray r = new JsonArray();
		for (JsonObject area : b.where("areas", "parentId", parentId)) {
			JsonObject o = new JsonObject();
			o.add("id", area.get("id"));
			o.add("name", area.get("name"));
			r.add(o);
		}
		return r;
	}
}
