// Stand-in server's endpoints for registration and the balance records.
package backend;

import static backend.Backend.result;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

final class AccountRoutes {

	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountRoutes() {
	}

	static void register(Backend b) {
		// {"header":{"code"}}: 1 registered, 0 free.
		b.route("/checkUser.do", p -> header(b.first("users", "account", p.get("account")) != null ? "1" : "0"));
		// Makes a six-digit code and keeps it for the phone (table smsCodes: tele, code), as the SMS would carry it.
		b.route("/smsValdate.do", p -> {
			String tele = p.get("tele");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JsonObject row = b.first("smsCodes", "tele", tele);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("tele", tele);
				b.table("smsCodes").add(row);
			}
			row.addProperty("code", code);
			return body(code);
		});
		// Registers a phone that is not yet an account with the code sent to it ("validCode"); the code is then used up.
		b.route("/registerUser.do", p -> {
			String account = p.get("account");
			if (account == null || b.first("users", "account", account) != null) {
				return body("该帐号已注册，注册失败");
			}
			JsonObject sms = b.first("smsCodes", "tele", account);
			if (sms == null) {
				return body("请先获取验证码，注册失败");
			}
			if (!sms.get("code").getAsString().equals(p.get("validCode"))) {
				return body("验证码错误，注册失败");
			}
			b.table("smsCodes").remove(sms);
			String id = String.valueOf(b.nextId("users", "id"));
			JsonObject user = new JsonObject();
			user.addProperty("id", id);
			user.addProperty("memberId", id);
			user.addProperty("orgId", "");
			user.addProperty("account", account);
			user.addProperty("password", p.get("password"));
			user.addProperty("invite", p.getOrDefault("invite", ""));
			user.addProperty("money", 0);
			user.addProperty("todayScore", 0);
			user.addProperty("totalScore", 0);
			b.table("users").add(user);
			JsonObject answer = body("注册成功");
			answer.getAsJsonObject("body").addProperty("account", account);
			return answer;
		});
		// Incomes (type 5) or withdrawals (type 2) of user uId: {"status","obj":[{type, money, remark, creatTime}]}.
		b.route("/web/insureapp/score/appGetHLBSR", p -> {
			String type = p.getOrDefault("type", "");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject r : records(b, p.get("uId"))) {
				if (r.get("type").getAsString().equals(type)) {
					rows.add(r);
				}
			}
			return list(b, p.get("uId"), rows);
		});
		// Spending (every other type) of user usrId, with the model's names: [{type, score, stype, createTime}].
		b.route("/web/insureapp/score/appGetHLB", p -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject r : records(b, p.get("usrId"))) {
				int type = r.get("type").getAsInt();
				if (type != 5 && type != 2) {
					JsonObject o = new JsonObject();
					o.addProperty("type", type);
					o.addProperty("score", r.get("money").getAsDouble());
					o.addProperty("stype", r.get("remark").getAsString());
					o.addProperty("createTime", r.get("creatTime").getAsString());
					rows.add(o);
				}
			}
			return list(b, p.get("usrId"), rows);
		});
	}

	/** The user's balance records, newest first. */
	private static List<JsonObject> records(Backend b, String userId) {
		List<JsonObject> rows = b.where("balanceRecords", "userId", String.valueOf(userId));
		rows.sort((x, y) -> y.get("creatTime").getAsString().compareTo(x.get("creatTime").getAsString()));
		return rows;
	}

	private static JsonObject list(Backend b, String userId, List<JsonObject> rows) {
		return b.first("users", "id", String.valueOf(userId)) == null ? result("error", "用户不存在", null)
				: result("success", null, Backend.array(rows));
	}

	private static JsonObject header(String code) {
		JsonObject header = new JsonObject();
		header.addProperty("code", code);
		JsonObject answer = new JsonObject();
		answer.add("header", header);
		return answer;
	}

	private static JsonObject body(String result) {
		JsonObject body = new JsonObject();
		body.addProperty("result", result);
		JsonObject answer = header("0");
		answer.add("body", body);
		return answer;
	}
}
