// Stand-in for the uni-app runtime's AbsComponentData (the page's description of one component).
package io.dcloud.feature.uniapp.ui.action;

/** Describes a component on the page; the stand-in page gives components no description. */
public class AbsComponentData<T> {
}
