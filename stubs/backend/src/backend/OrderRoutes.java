// Stand-in server's endpoints for shop orders: placing, paying, listing, updating and deleting them, and coupons.
package backend;

final class OrderRoutes {

	private OrderRoutes() {
	}

	static void register(Backend b) {
	}
}
