/*
 * Immutable data holder of a category, title, icon and detail strings.
 */
package dev.ixravo.acquisition;

import java.util.List;

public record AcquisitionSource(String category, String title, String icon, List<String> details) {
}
