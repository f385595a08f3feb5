// Stand-in server's endpoints, one register call per area of the app.
package backend;

final class Routes {

	private Routes() {
	}

	static void register(Backend b) {
	}
}
