/*
 * Subject side of the event bus that EventUtils delegates to.
 */
package com.solsavik.borrowmoney.indonesia.utils.event;

public interface Observables {

	void addObserver(Observers o);

	void notifyObservers(Object o);

	void removeObserver(Observers observer);
}
