/*
 * Interface that only extends ElapsedTime and adds no members.
 */
package cn.mellator.app.basic.util;

public interface TimeSpan extends ElapsedTime {
}
