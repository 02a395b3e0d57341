// Stand-in for the uni-app runtime's UniComponent (the base of a native component shown in a page).
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * A native component. The page constructs it, then asks for its host view (made once, by
 * {@link #initComponentHostView}, after the subclass is fully constructed), sets its properties and
 * forwards the activity's lifecycle.
 */
public abstract class UniComponent<T extends View> {
    public UniSDKInstance mUniSDKInstance;
    private T hostView;

    public UniComponent(UniSDKInstance instance, AbsVContainer<?> parent, AbsComponentData<?> componentData) {
        this.mUniSDKInstance = instance;
    }

    public Context getContext() {
        return mUniSDKInstance.getContext();
    }

    protected abstract T initComponentHostView(Context context);

    /** The component's view, made on first call. */
    public T getHostView() {
        if (hostView == null) hostView = initComponentHostView(getContext());
        return hostView;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
