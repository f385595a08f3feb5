// Stand-in server's endpoints for insurance quotes, certificate images, violations and trips.
package backend;

import static backend.Backend.result;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CarRoutes {

	private CarRoutes() {
	}

	static void register(Backend b) {
		// the quotes of one insurance order of one car
		b.route("/web/insureapp/order/getByOfordInco", p -> {
			String car = p.getOrDefault("CAR_INF_ID", ""), num = p.getOrDefault("ORDER_NUM", "");
			if (car.isEmpty() || num.isEmpty()) {
				return status("缺少订单号或车辆ID", null);
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject q : b.where("quotes", "ORDER_NUM", num)) {
				if (car.equals(q.get("CAR_INF_ID").getAsString())) {
					rows.add(q);
				}
			}
			return status(null, Backend.array(rows));
		});
		b.route("/web/insureapp/carInf/appDetail", p -> {
			JsonObject car = b.first("insureCars", "id", p.getOrDefault("id", ""));
			return car == null ? status("车辆不存在", null) : status(null, car);
		});
		// the certificate images of an insurance order
		b.route("/web/insureapp/order/APPgetImgList", p -> {
			if (p.getOrDefault("OFORD_ID", "").isEmpty()) {
				return status("缺少订单号", null);
			}
			return status(null, Backend.array(b.where("carImgs", "OFORD_ID", p.get("OFORD_ID"))));
		});
		b.route("/web/insureapp/carInfImg/delete", p -> {
			int n = 0;
			for (String id : p.getOrDefault("ids", "").split(",")) {
				JsonObject img = b.first("carImgs", "carimg_id", id.trim());
				if (img != null && b.table("carImgs").remove(img)) {
					n++;
				}
			}
			return status(n == 0 ? "图片不存在" : null, null);
		});
		// the phone's cars, each with its violation count, points and fines summed from its records
		b.route("/ViolationQuery.do", p -> {
			List<JsonObject> cars = new ArrayList<>();
			for (JsonObject c : b.where("violationCars", "phone", p.getOrDefault("phone", ""))) {
				JsonObject car = c.deepCopy();
				int degree = 0, money = 0;
				List<JsonObject> records = b.where("violations", "carNumber", c.get("carNumber").getAsString());
				for (JsonObject v : records) {
					degree += v.get("degree").getAsInt();
					money += v.get("count").getAsInt();
				}
				car.addProperty("count", records.size());
				car.addProperty("degree", degree);
				car.addProperty("money", money);
				cars.add(car);
			}
			return body(Backend.array(cars));
		});
		// engine and frame number lengths for a plate prefix: 99 whole, 0 none, else the last N
		b.route("/getViolationQueryCondition.do", p -> {
			JsonObject c = b.first("violationConditions", "prefix", p.getOrDefault("carnumberprefix", ""));
			if (c == null) {
				return body(refusal("暂不支持该地区违章查询"));
			}
			JsonObject r = c.deepCopy();
			r.addProperty("result", "1");
			return body(r);
		});
		// the car's violation records, when the engine and frame numbers sent match the prefix's conditions;
		// each query is logged (violationQueries: plate, engine and frame numbers as sent)
		b.route("/vilationQuery.do", p -> {
			String plate = p.getOrDefault("chepai", "");
			JsonObject query = new JsonObject();
			for (String k : new String[] {"chepai", "engine_no", "vin"}) {
				query.addProperty(k, p.getOrDefault(k, ""));
			}
			b.table("violationQueries").add(query);
			JsonObject car = null;
			for (JsonObject c : b.where("violationCars", "phone", p.getOrDefault("phone", ""))) {
				if (plate.equals(c.get("carNumber").getAsString())) {
					car = c;
				}
			}
			JsonObject cond = plate.length() < 2 ? null : b.first("violationConditions", "prefix", plate.substring(0, 2));
			if (car == null || cond == null) {
				return body(refusal(car == null ? "未查到该车辆信息" : "暂不支持该地区违章查询"));
			}
			if (!matches(car.get("engineNo").getAsString(), cond.get("carenginelen").getAsInt(), p.get("engine_no"))) {
				return body(refusal("发动机号与登记信息不符，请核对"));
			}
			if (!matches(car.get("vin").getAsString(), cond.get("carcodelen").getAsInt(), p.get("vin"))) {
				return body(refusal("车架号与登记信息不符，请核对"));
			}
			List<JsonObject> records = b.where("violations", "carNumber", plate);
			JsonObject r = new JsonObject();
			r.addProperty("result", "1");
			r.addProperty("violationrecordnum", records.size());
			r.add("violationrecord", Backend.array(records));
			return body(r);
		});
		// the user's trips of a car, newest first
		b.route("/appDriverRecord.do", p -> {
			Map<String, Object> r = new HashMap<>();
			if (p.getOrDefault("carId", "").isEmpty()) {
				r.put("result", "请先选择车辆");
				return body(r);
			}
			List<JsonObject> rows = trips(b, p);
			rows.sort(Comparator.comparing((JsonObject t) -> t.get("startTime").getAsString()).reversed());
			r.put("results", Backend.array(rows));
			return body(r);
		});
		// deletes the trip of the car and user with these start and end times
		b.route("/appClearWay.do", p -> {
			Map<String, Object> r = new HashMap<>();
			int n = 0;
			for (JsonObject t : trips(b, p)) {
				if (t.get("startTime").getAsString().equals(p.get("startTime"))
						&& t.get("endTime").getAsString().equals(p.get("endTime")) && b.table("trips").remove(t)) {
					n++;
				}
			}
			r.put(n > 0 ? "result" : "tips", n > 0 ? "删除成功" : "行程不存在");
			return body(r);
		});
	}

	private static List<JsonObject> trips(Backend b, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : b.where("trips", "carId", p.getOrDefault("carId", ""))) {
			if (t.get("userId").getAsString().equals(p.get("userId"))) {
				rows.add(t);
			}
		}
		return rows;
	}

	/** The number sent is what the length asks of the registered one: 0 nothing asked, 99 whole, else its last len. */
	private static boolean matches(String registered, int len, String sent) {
		if (len == 0) {
			return true;
		}
		String need = len == 99 ? registered
				: registered.length() >= len ? registered.substring(registered.length() - len) : null;
		return need != null && need.equals(sent);
	}

	/** {"status":"success","obj":...} or, with a message, a refusal. */
	private static JsonObject status(String message, JsonElement obj) {
		return result(message == null ? "success" : "fail", message, obj);
	}

	private static JsonObject refusal(String tips) {
		JsonObject r = new JsonObject();
		r.addProperty("result", "0");
		r.addProperty("tips", tips);
		return r;
	}

	private static Map<String, Object> body(Object body) {
		Map<String, Object> r = new HashMap<>();
		r.put("body", body);
		return r;
	}
}
