/*
 * One-method handle that lets a caller cancel work it started, such as work scheduled through
 * StatsScheduler.
 */
package cn.mellator.libs.appstats;

public interface Cancellable {
    void cancel();
}
