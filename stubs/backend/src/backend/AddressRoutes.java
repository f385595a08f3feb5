// Stand-in server's endpoints for delivery addresses and the province/city/district lists.
package backend;

final class AddressRoutes {

	private AddressRoutes() {
	}

	static void register(Backend b) {
	}
}
