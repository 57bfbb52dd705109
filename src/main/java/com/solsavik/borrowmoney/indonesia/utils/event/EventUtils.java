/*
 * Process-wide event bus: getDefault lazily creates one instance holding one ConcreteObservables,
 * and register, unregister and forward all delegate to it, so every caller shares the same
 * observer list.
 */
package com.solsavik.borrowmoney.indonesia.utils.event;

/**
 * 页面交互事件处理
 */
public class EventUtils {

	private static EventUtils instance;
	private Observables observable;

	public static EventUtils getDefault() {
		if (instance == null) {
			synchronized (EventUtils.class) {
				if (instance == null) {
					instance = new EventUtils();
				}
			}
		}
		return instance;
	}

	private EventUtils() {
		observable = new ConcreteObservables();
	}

	public void register(Observers observer) {
		observable.addObserver(observer);
	}

	public void unregister(Observers observer) {
		observable.removeObserver(observer);
	}

	public void forward(Object data) {
		observable.notifyObservers(data);
	}

}
