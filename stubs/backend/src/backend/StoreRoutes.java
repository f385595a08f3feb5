// Stand-in server's endpoints for the home page's score and the integral store's goods and categories.
package backend;

final class StoreRoutes {

	private StoreRoutes() {
	}

	static void register(Backend b) {
	}
}
