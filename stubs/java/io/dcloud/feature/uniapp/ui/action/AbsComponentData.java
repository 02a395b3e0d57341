// Stand-in for the uni-app runtime's AbsComponentData (the page's description of one component).
package io.dcloud.feature.uniapp.ui.action;

/** Describes a component on the page: its type name and the data the page gives it. */
public class AbsComponentData<T> {
    private final String componentType;
    private final T data;

    public AbsComponentData(String componentType, T data) {
        this.componentType = componentType;
        this.data = data;
    }

    public String getComponentType() {
        return componentType;
    }

    public T getData() {
        return data;
    }
}
