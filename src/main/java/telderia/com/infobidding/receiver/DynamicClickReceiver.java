/*
 * Receives a broadcast, keeps the delivered Context in a field and reads the clickType int extra,
 * with 0 as the default.
 */
package telderia.com.infobidding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DynamicClickReceiver extends BroadcastReceiver {
	
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        intent.getIntExtra("clickType", 0);
    }
}
