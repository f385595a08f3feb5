// Stand-in server's endpoints for the home page 2 notices and car services.
package backend;

final class ServiceRoutes {

	private ServiceRoutes() {
	}

	static void register(Backend b) {
	}
}
