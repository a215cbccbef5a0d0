// Stand-in for the Android support-v4 library's ArrayMap (newer than the r7 jar that the registry
// serves): a map, here on the JDK's hash map.
package android.support.v4.util;

public class ArrayMap<K, V> extends java.util.HashMap<K, V> {
}
