// Stand-in for android-customtabs (saschpe.android.customtabs), which no registry serves: the service a
// Custom Tabs browser binds to so that the app's process is kept alive while the tab is open.
package saschpe.android.customtabs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
