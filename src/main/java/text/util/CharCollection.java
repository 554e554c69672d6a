/*
 * Marker interface that joins the raw Collection type with CollectionMarker and declares no
 * members.
 */
package text.util;

import java.util.Collection;

import collections.CollectionMarker;

public interface CharCollection extends Collection, CollectionMarker {

}
