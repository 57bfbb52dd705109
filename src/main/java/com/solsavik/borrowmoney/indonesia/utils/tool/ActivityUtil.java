/*
 * Static helpers that build explicit Intents to open another screen or to leave the current one.
 * The next overloads keep the caller alive, the nextf ones finish it right after starting the
 * target, goBack sets an optional result and then finishes, and backActivityWithClearTop starts
 * the target in a fresh task. Extras and request codes are passed straight through, and no state
 * is kept between calls.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class ActivityUtil {

    /**
     * Opens the dialer with the number filled in but does not place a call. The number is appended
     * unescaped, so "0812" becomes the URI tel:0812.
     */
    public static void Phone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Android requires NEW_TASK when an activity is started from a non-Activity context, such
        // as the application context used below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    public static void next(@NonNull final Activity curActivity, Class<?> nextActivity) {
        Intent intent = new Intent(curActivity, nextActivity);
        curActivity.startActivity(intent);
    }

    /**
     * Chosen when the caller's static type is Context rather than Activity; it adds no flags.
     */
    public static void next(@NonNull final Context curActivity, Class<?> nextActivity) {
        Intent intent = new Intent(curActivity, nextActivity);
        curActivity.startActivity(intent);
    }


    /**
     * reqCode comes back to this activity's onActivityResult once the target finishes with a
     * result.
     */
    public static void next(@NonNull final Activity curActivity, Class<?> nextActivity, int reqCode) {
        Intent intent = new Intent(curActivity, nextActivity);
        curActivity.startActivityForResult(intent, reqCode);
    }

    /**
     * extras must be non-null, because its "title" is read first. getClassByTitle always returns
     * the class it is given, so a non-empty title still opens nextActivity. The title also stays
     * in the extras handed to the target.
     */
    public static void next(@NonNull final Activity curActivity, @NonNull Class<?> nextActivity, Bundle
            extras) {
        String title = extras.getString("title");
        Intent intent;
        if (!TextUtils.isEmpty(title)) {
            Class targetClass = getClassByTitle(title, nextActivity);
            intent = new Intent(curActivity, targetClass);
        } else {
            intent = new Intent(curActivity, nextActivity);
        }
        intent.putExtras(extras);
        curActivity.startActivity(intent);
    }

    /**
     * Same as the Activity form with extras, but without the title lookup.
     */
    public static void next(@NonNull final Context curActivity, Class<?> nextActivity, @NonNull Bundle
            extras) {
        Intent intent = new Intent(curActivity, nextActivity);
        intent.putExtras(extras);
        curActivity.startActivity(intent);
    }


    public static void next(@NonNull final Activity curActivity, Class<?> nextActivity, int reqCode, @NonNull Bundle
            extras) {
        Intent intent = new Intent(curActivity, nextActivity);
        intent.putExtras(extras);
        curActivity.startActivityForResult(intent, reqCode);
    }


    /**
     * Finishing after startActivity removes this screen from the back stack, so pressing Back in
     * the target skips it.
     */
    public static void nextf(@NonNull final Activity curActivity, Class<?> nextActivity) {
        Intent intent = new Intent(curActivity, nextActivity);
        curActivity.startActivity(intent);
        curActivity.finish();
    }

    public static void nextf(@NonNull final Activity curActivity, Class<?> nextActivity, int reqCode) {
        Intent intent = new Intent(curActivity, nextActivity);
        curActivity.startActivityForResult(intent, reqCode);
        curActivity.finish();
    }

    public static void nextf(@NonNull final Activity curActivity, Class<?> nextActivity,
                             @NonNull Bundle extras) {
        Intent intent = new Intent(curActivity, nextActivity);
        intent.putExtras(extras);
        curActivity.startActivity(intent);
        curActivity.finish();
    }

    public static void nextf(@NonNull final Activity curActivity, Class<?> nextActivity, int reqCode, @NonNull Bundle
            extras) {
        Intent intent = new Intent(curActivity, nextActivity);
        intent.putExtras(extras);
        curActivity.startActivityForResult(intent, reqCode);
        curActivity.finish();
    }


    public static void goBack(Activity curActivity) {
        curActivity.finish();
    }

    /**
     * setResult must come before finish for the caller to receive retCode; the Intent carries no
     * data.
     */
    public static void goBack(Activity curActivity, int retCode) {
        Intent intent = new Intent();
        curActivity.setResult(retCode, intent);
        curActivity.finish();
    }

    /**
     * Always reports RESULT_OK; a null retData still sends an empty Intent.
     */
    public static void goBack(@NonNull final Activity curActivity, @Nullable Bundle retData) {
        Intent intent = new Intent();
        if (retData != null) intent.putExtras(retData);
        curActivity.setResult(Activity.RESULT_OK, intent);
        curActivity.finish();
    }

    public static void goBack(@NonNull Activity curActivity, int retCode, @Nullable Bundle retData) {
        Intent intent = new Intent();
        if (retData != null) intent.putExtras(retData);
        curActivity.setResult(retCode, intent);
        curActivity.finish();
    }

    /**
     * 返回一个activity
     *
     * @param curActivity
     * @param backActivity
     * @param extras
     */
    public static void backActivityWithClearTop(@NonNull Activity curActivity, Class<?> backActivity, @Nullable
            Bundle extras) {
        Intent intent = new Intent(curActivity, backActivity);
        // CLEAR_TASK only takes effect together with NEW_TASK. It removes every activity in the
        // target's existing task before the target starts, so curActivity goes too when it belongs
        // to that task, and no finish call follows.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        curActivity.startActivity(intent);
    }

    /**
     * The title is never consulted: the local starts null, so the branch always runs and
     * defaultClass comes back. The result is null only if defaultClass is.
     */
    @Nullable
    public static Class getClassByTitle(@NonNull String title, @NonNull Class defaultClass) {
        Class classes = null;
        if (classes == null) {
            classes = defaultClass;
        }
        return classes;
    }
}
