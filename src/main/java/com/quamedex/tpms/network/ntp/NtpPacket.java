package com.quamedex.tpms.network.ntp;

import org.apache.commons.net.ntp.TimeStamp;

import java.net.DatagramPacket;

/**
 * Each NTP session will use two UDP ports, a "well-known" or fixed port
 * and an ephemeral port. The server listens for requests on the
 * well-known port number 123 assigned by the IANA. The client sends
 * requests from an ephemeral port number assigned by its operating
 * system.  Each request sent from the client to the server is called an
 * NTP packet.
 *
 */
public interface NtpPacket {

	int NTP_PORT = 123;

	int LEAP_NO_WARNING = 0;
	int LEAP_LAST_MINUTE_61 = 1;
	int LEAP_LAST_MINUTE_59 = 2;
	int LEAP_ALARM = 3;

	int MODE_RESERVED = 0;
	int MODE_SYMMETRIC_ACTIVE = 1;
	int MODE_SYMMETRIC_PASSIVE = 2;
	int MODE_CLIENT = 3;
	int MODE_BROADCAST = 4;
	int MODE_PRIVATE = 5;
	int MODE_CONTROL = 6;
	int MODE_PADDING = 7;

	/**
	 * The minimum polling interval in seconds to be sent in the NTP packet. Value =
	 * 2^MINPOLL, where MINPOLL=4
	 */
	int MIN_POLL = 4;

	/**
	 * The maximum polling interval in seconds to be sent in the NTP packet. Value =
	 * 2^MINPOLL, where MAXPOLL=14
	 */
	int MAX_POLL = 14;

	int VERSION_1 = 1;
	int SOCKET_TIMEOUT_SECONDS = 10;
	int VERSION_3 = 3;
	int VERSION_4 = 4;

	String TYPE_NTP = "NTP";
	String TYPE_ICMP = "ICMP";
	String TYPE_TIME = "TIME";
	String TYPE_DAYTIME = "DAYTIME";


	String getRefId();


	int getPollInterval();


	int getStratum();

	void setStratum(int stratum);

	int getLeap();

	void setLeap(int leap);

	void setMode(int version);

	int getMode();

	void setVersionNumber(int version);

	int getVersion();

	String getType();

	int getPoll();

	void setPoll(int poll);

	void setPrecision(int precision);

	int getPrecision();

	TimeStamp getReferenceTime();

	void setReferenceTime(TimeStamp reference);

	TimeStamp getOriginateTime();

	void setOriginateTime(TimeStamp originate_time);

	TimeStamp getReceiveTime();

	void setReceiveTime(TimeStamp receive_time);

	TimeStamp getTransmitTime();

	void setTransmitTime(TimeStamp transmit_time);

	void setRootDelay(int delay);

	double getRootDelay();

	double getRootDispersion();

	int getReferenceIdInt();

	long getLocalTime();

	DatagramPacket getPacket();

	void setPacket(DatagramPacket dp);

	int getMessageLength();

	String getHostName();

	void setDelayMs(int val);

	void setPrecisionLog(int val);

}
