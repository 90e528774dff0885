// Plain stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves: ad attribution, not rebuilt here.
// The install referrer it is given goes nowhere.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
