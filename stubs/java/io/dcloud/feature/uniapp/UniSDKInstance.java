// Stand-in for the uni-app runtime's UniSDKInstance (the page instance that hosts native components).
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A page instance: gives components their context and hands their global events to the host page. */
public class UniSDKInstance {

    /** One event fired by a component: its name and the parameters it carried. */
    public static final class GlobalEvent {
        public final String name;
        public final Map<String, Object> params;

        GlobalEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    /** The host page, told of each global event. */
    public interface GlobalEventListener {
        void onGlobalEvent(GlobalEvent event);
    }

    private static final String TAG = "UniSDKInstance";
    private final Context context;
    private final List<GlobalEvent> events = Collections.synchronizedList(new ArrayList<>());
    private volatile GlobalEventListener listener;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setGlobalEventListener(GlobalEventListener listener) {
        this.listener = listener;
    }

    /** Records the event, logs it and hands it to the host page. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        GlobalEvent event = new GlobalEvent(eventName, params);
        events.add(event);
        Log.i(TAG, "globalEvent " + event);
        GlobalEventListener l = listener;
        if (l != null) l.onGlobalEvent(event);
    }

    /** The events fired so far, oldest first. */
    public List<GlobalEvent> getGlobalEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
