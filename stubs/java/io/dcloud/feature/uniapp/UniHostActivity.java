// Stand-in for a uni-app page hosting one native component (the uni-app runtime's host side).
package io.dcloud.feature.uniapp;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

/**
 * Shows the component whose class is named by the extra {@code "component"}; sets each property
 * given as a String extra {@code "prop.<name>"} through its {@link UniComponentProp} method; forwards
 * pause, destroy and each resume after the first (the component is made in a page already starting,
 * so it is told only of later resumes); shows and logs each global event the component fires.
 */
public class UniHostActivity extends AppCompatActivity {
    public static final String EXTRA_COMPONENT = "component";
    public static final String EXTRA_PROP_PREFIX = "prop.";
    private static final String TAG = "UniHostActivity";

    private UniSDKInstance instance;
    private UniComponent<?> component;
    private TextView eventsView;
    private boolean firstResumeDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout page = new FrameLayout(this);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        ScrollView scroll = new ScrollView(this);
        eventsView = new TextView(this);
        eventsView.setTextSize(12);
        scroll.addView(eventsView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (96 * getResources().getDisplayMetrics().density)));
        setContentView(root);

        instance = new UniSDKInstance(this);
        instance.setGlobalEventListener(event -> runOnUiThread(() -> {
            Log.i(TAG, "global event: " + event);
            eventsView.append(event + "\n");
        }));
        String className = getIntent().getStringExtra(EXTRA_COMPONENT);
        try {
            AbsVContainer<FrameLayout> container = new AbsVContainer<>(page);
            component = (UniComponent<?>) Class.forName(className)
                    .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, container, new AbsComponentData<>());
            container.addSubView(component.getHostView());
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (key.startsWith(EXTRA_PROP_PREFIX)) {
                        setProp(key.substring(EXTRA_PROP_PREFIX.length()), extras.getString(key));
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("cannot host component " + className, e);
        }
    }

    private void setProp(String name, String value) throws ReflectiveOperationException {
        for (Method m : component.getClass().getMethods()) {
            UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                m.invoke(component, value);
                return;
            }
        }
        Log.w(TAG, "component has no property " + name);
    }

    public UniComponent<?> getComponent() {
        return component;
    }

    /** The global events fired by the component so far, oldest first. */
    public List<UniSDKInstance.GlobalEvent> getGlobalEvents() {
        return instance == null ? new ArrayList<>() : instance.getGlobalEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (component != null && firstResumeDone) component.onActivityResume();
        firstResumeDone = true;
    }

    @Override
    protected void onPause() {
        if (component != null) component.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (component != null) component.onActivityDestroy();
        super.onDestroy();
    }
}
