// Stand-in server's endpoints for insurance quotes, certificate images, violations and trips.
package backend;

final class CarRoutes {

	private CarRoutes() {
	}

	static void register(Backend b) {
	}
}
