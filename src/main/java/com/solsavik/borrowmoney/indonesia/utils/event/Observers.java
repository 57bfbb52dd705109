/*
 * Callback that an Observables implementation calls with each notified object.
 */
package com.solsavik.borrowmoney.indonesia.utils.event;

public interface Observers {
	void update(Object observerData);
}
