// Stand-in for RxPermissions (runtime permission requests as an rxjava3 Observable).
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * On subscription (on the main thread): emits each permission already granted, asks the
     * platform for the others at once, then emits each of those with the user's answer, and
     * completes.
     */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.<Permission>create(emitter -> {
            List<String> missing = new ArrayList<>();
            // Already granted permissions are emitted first and the asked ones only after the
            // answer, so mixed arguments arrive out of order. RxPermissions keeps the argument
            // order, and its Permission also carries the permission's name, which this one lacks.
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(true, false));
                } else {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            launcher.set(activity.getActivityResultRegistry().register(
                    "rxpermissions#" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        launcher.get().unregister();
                        for (String p : missing) {
                            boolean granted = Boolean.TRUE.equals(result.get(p));
                            emitter.onNext(new Permission(granted,
                                    !granted && activity.shouldShowRequestPermissionRationale(p)));
                        }
                        emitter.onComplete();
                    }));
            launcher.get().launch(missing.toArray(new String[0]));
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
