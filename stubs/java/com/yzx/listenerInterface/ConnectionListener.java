// Stand-in for the VoIP SDK's connection listener: the callbacks ConnectService implements.
package com.yzx.listenerInterface;

import com.reason.UcsReason;

public interface ConnectionListener {
	void onConnectionFailed(UcsReason reason);

	void onConnectionSuccessful();
}
