/*
 * Carries an alarm-style notification through the Spring event mechanism as a message text, a
 * numeric code and a numeric severity. The three nested enums hold the predefined values.
 * EventMessage and EventCode use the same constant names, so one name picks both the matching text
 * and code, and EventSeverity supplies the level. The constructor takes the plain values rather
 * than the enums, so enum values must be unwrapped with their getters before construction.
 */
package com.welroro.ccb.sfw.application.event;

import org.springframework.context.ApplicationEvent;

public class CommonApplicationEvent extends ApplicationEvent {

	private static final long serialVersionUID = 3552047553364061345L;
	
	private final String _eventMessage;
	private final Integer _eventCode;
	private final Integer _eventSeverity;
	
	public enum EventMessage {
		LostConnectionToCSNode("Lost connection to CS node"),
		LostConnectionToDataBase("Lost connection to database"),
		LostConnectionToNamingService("Lost connection to NamingService"),
		LostConnectionToSOIServer("Lost connection to SOI server"),
		LicenseCheckFailed("License check failed"),
		ApplicationError("Application error"),
		CachePeriodAlarmMinor("Cache period alarm minor"),
		CachePeriodAlarmClear("Cache period alarm clear"),
		CachePeriodExpired("Cache period expired");
		
		private String _eventMessage;
		EventMessage(String pEventMessage) {
			_eventMessage = pEventMessage;
		}
		
		public String getEventMessage() {
			return _eventMessage;
		}
		
	}
	
	/**
	 * Codes run 1 to 9 in the same order as EventMessage, so the same constant name in both enums
	 * maps text to code; for example, CachePeriodExpired gives "Cache period expired" and 9.
	 */
	public enum EventCode {
		LostConnectionToCSNode(1),
		LostConnectionToDataBase(2),
		LostConnectionToNamingService(3),
		LostConnectionToSOIServer(4),
		LicenseCheckFailed(5),
		ApplicationError(6),
		CachePeriodAlarmMinor(7),
		CachePeriodAlarmClear(8),
		CachePeriodExpired(9);
	
		private Integer _eventCode;
		
		EventCode(Integer pEventCode){
			_eventCode = pEventCode;
		}
		
		public Integer getEventCode() {
			return _eventCode;
		}
	}
	
	/**
	 * Levels rise from cleared (0) to critical (5), so a higher number means a more severe event.
	 */
	public enum EventSeverity{
		cleared(0),
		undefined(1),
		warning(2),
		minor(3),
		major(4),
		critical(5);
		
		private Integer _eventSeverity;
		
		EventSeverity(Integer pEventSeverity){
			_eventSeverity = pEventSeverity;
		}
		
		public Integer getEventSeverity() {
			return _eventSeverity;
		}
	}
	
	/**
	 * The event source is always the same fixed string, never the caller. Nothing checks that code
	 * and severity come from the enums, and null is accepted for all three values.
	 */
	public CommonApplicationEvent(String pEventMessage, Integer pEventCode, Integer pEventSeverity) {
		super("SOI server");
		_eventMessage = pEventMessage;
		_eventCode = pEventCode;
		_eventSeverity = pEventSeverity;
	}

	public String getEventMessage() {
		return _eventMessage;
	}

	public Integer getEventCode() {
		return _eventCode;
	}

	public Integer getEventSeverity() {
		return _eventSeverity;
	}
	
	@Override
	public String toString() {
		return "Message: " + _eventMessage + " code: " + _eventCode +
				" severity: " + _eventSeverity;
	}

}
