/*
 * Empty marker interface with no methods, used only to tag a type.
 */
package cn.mellator.ipc.aidl.connector.api;

public interface ConnectorMarker {
}
