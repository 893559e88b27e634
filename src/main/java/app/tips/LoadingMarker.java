/*
 * Empty marker interface, implemented by LoadingFooter without adding members.
 */
package app.tips;

public interface LoadingMarker {
}
