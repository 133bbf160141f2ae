/*
 * Two thin wrappers around Context.startService: one builds an explicit intent from a service
 * class, the other starts a prepared intent unchanged.
 */
package com.lorvevio.utils;

import android.content.Context;
import android.content.Intent;

public class ServiceUtil {


    public static void startHeavyLoadTask(Context context, Class<?> serviceClass) {
        Intent serviceIntent = new Intent(context, serviceClass);
        context.startService(serviceIntent);
    }

    public static void startHeavyLoadTask(Context context, Intent serviceIntent) {
        context.startService(serviceIntent);
    }
}
