/*
 * Stand-in for the crash-reporting host's kit group type, which is not served: a() gives its kits.
 */
package c.a.a.a;

import java.util.Collection;

public interface j {
    Collection<? extends i> a();
}
