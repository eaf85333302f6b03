// A plain stand-in for the GCM client's GCMRegistrar (a device push service): it issues this device a registration id and hands it to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		SharedPreferences gcm = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
		String id = gcm.getString("registration_id", "");
		if (id.isEmpty()) {
			// The id is made on the device and stored in preferences, whereas the real
			// GCMRegistrar gets it from Google's servers.
			id = UUID.randomUUID().toString();
			gcm.edit().putString("registration_id", id).commit();
		}
		context.startService(new Intent(GCMBaseIntentService.INTENT_REGISTRATION)
				.setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra("registration_id", id));
	}
}
