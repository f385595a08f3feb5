// Stand-in server's endpoints for registration and the balance records.
package backend;

final class AccountRoutes {

	private AccountRoutes() {
	}

	static void register(Backend b) {
	}
}
