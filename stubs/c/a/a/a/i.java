/*
 * Stand-in for the crash-reporting host's kit type, which is not served: s() is the kit's
 * identifier, u() its version and c() the work the host runs for it in the background.
 */
package c.a.a.a;

public abstract class i<Result> {
    public abstract String s();

    public abstract String u();

    protected abstract Result c();
}
