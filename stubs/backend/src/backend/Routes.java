// Stand-in server's endpoints, one register call per area of the app.
package backend;

final class Routes {

	private Routes() {
	}

	static void register(Backend b) {
		StoreRoutes.register(b);
		OrderRoutes.register(b);
		AddressRoutes.register(b);
		AccountRoutes.register(b);
		PublishRoutes.register(b);
		CarRoutes.register(b);
		ServiceRoutes.register(b);
	}
}
