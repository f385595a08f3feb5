// Stand-in server's endpoints for published goods, published orders and dealer stores.
package backend;

final class PublishRoutes {

	private PublishRoutes() {
	}

	static void register(Backend b) {
	}
}
