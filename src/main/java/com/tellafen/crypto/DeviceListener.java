/*
 * Callbacks for container creation, deletion and data changes, for named device data changes
 * tagged ADD, MODIFY or DELETE, and for transaction begin and end.
 */
package com.tellafen.crypto;

public interface DeviceListener
{
	enum DataChangeType
	{
		ADD, MODIFY, DELETE
	}

	void onContainerCreated(Container container);
	void onContainerDeleted(Device device);
	void onContainerDataChanged(Container container);
	void onDeviceDataChanged(Device device, String dataName, DataChangeType type);
	void onBeginTrans(Device device, String name);
	void onEndTrans(Device device, String name, boolean isCommited);
}
