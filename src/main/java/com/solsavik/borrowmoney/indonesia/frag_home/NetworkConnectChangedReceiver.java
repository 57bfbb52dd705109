package com.solsavik.borrowmoney.indonesia.frag_home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Network change receiver. MainActivity only declares a field of this type and never registers
 * it, so there is nothing to do here.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
