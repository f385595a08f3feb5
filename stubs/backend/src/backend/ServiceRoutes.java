// Stand-in server's endpoints for the home page 2 notices and car services.
package backend;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ServiceRoutes {

	private ServiceRoutes() {
	}

	static void register(Backend b) {
		// the agent's notices, newest first, in "results"; the no-data text in "result" when it has none
		b.route("/appQService.do", p -> {
			List<JsonObject> rows = b.where("serviceNotices", "agentId", p.getOrDefault("agentId", ""));
			rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("id").getAsLong()).reversed());
			Map<String, Object> body = new HashMap<>();
			if (rows.isEmpty()) {
				body.put("result", "暂无数据");
			} else {
				body.put("results", Backend.array(rows));
			}
			Map<String, Object> r = new HashMap<>();
			r.put("body", body);
			return r;
		});
		// the car's service records, the last one first (a bare array)
		b.route("/web/insureapp/service/CarSerlist", p -> {
			List<JsonObject> rows = b.where("carServices", "CAR_ID", p.getOrDefault("CAR_ID", ""));
			rows.sort(Comparator.comparing((JsonObject r) -> r.get("UPDATE_TIME").getAsString()).reversed());
			return Backend.array(rows);
		});
	}
}
