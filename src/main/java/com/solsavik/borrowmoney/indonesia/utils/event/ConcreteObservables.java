package com.solsavik.borrowmoney.indonesia.utils.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered observers in order; an observer may unregister while being notified.
 */
public class ConcreteObservables implements Observables {

	private final List<Observers> observers = new CopyOnWriteArrayList<>();

	@Override
	public void addObserver(Observers o) {
		if (!observers.contains(o)) {
			observers.add(o);
		}
	}

	@Override
	public void notifyObservers(Object o) {
		for (Observers observer : observers) {
			observer.update(o);
		}
	}

	@Override
	public void removeObserver(Observers observer) {
		observers.remove(observer);
	}
}
