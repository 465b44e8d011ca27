/*
 * Coordinates loads of keyed string entries. requestLoad marks a key pending, opens its store
 * entry through getValue and hands the key and current value to the transport. The transport
 * answers through listener, which clears the pending mark, finishes the store edit (without commit
 * on load, with commit on removal) and notifies every registered observer. pendingKeys is the
 * state shared by the request and callback paths: a key stays blocked from new requests until a
 * callback arrives for it.
 */
package app.cache.disk;

import android.text.TextUtils;

import app.util.AppLog;
import strings.codec.SecondaryStringDecoder;
import strings.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class CacheManager {
	public CacheStore     cache;
	public CacheTransport transport;
	public List<String>        pendingKeys;
	public CopyOnWriteArraySet<Observer> observers;

	public CacheManager(CacheStore cache, CacheTransport transport) {
		this.cache = cache;
		this.transport = transport;
		this.pendingKeys = new ArrayList<String>();
		observers = new CopyOnWriteArraySet<Observer>();
		// Field initializers run before the constructor body, so listener is already non-null
		// here.
		this.transport.setListener(listener);
	}

	public CacheListener listener = new CacheListener() {
		@Override
		public void onLoaded(String key, int result) {
			pendingKeys.remove(key);
			cache.finishEdit(key, false);
			notifyAdded(key);
		}

		@Override
		public void onRemoved(String key) {
			pendingKeys.remove(key);
			// When finishEdit reports false, observers hear onAdded instead of onRemoved and keep
			// treating the entry as present.
			if (cache.finishEdit(key, true)) {
				notifyRemoved(key);
			}
			else {
				notifyAdded(key);
			}
		}
	};

	public void prefetch(String key) {
		requestLoad(key, false);
	}

	public final synchronized void notifyRemoved(String key) {
        AppLog.debugValues(StringDecoder.decode(new byte[]{}, 42), new Object[0]);
		// CopyOnWriteArraySet iterates over a snapshot, so an observer may add or remove itself
		// inside a callback without a ConcurrentModificationException.
		for (Observer e : observers) {
			if (e != null) {
				e.onRemoved(key);
			}
		}
	}

	public final synchronized void notifyAdded(String key) {
        AppLog.errorChunked(SecondaryStringDecoder.decode(new byte[]{}, 22), SecondaryStringDecoder.decode(new byte[]{}, 51) + key);
		for (Observer e : observers) {
			if (e != null) {
				e.onAdded(key);
			}
		}
	}

	public synchronized void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	public synchronized void addObserver(Observer observer) {
		observers.add(observer);
	}

	/**
	 * Reads without opening an edit, so pendingKeys is untouched; null or empty keys give null.
	 */
	public String readCached(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return cache.readValue(key);
	}

	public void requestLoad(String key, boolean force) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// A key already in flight is not sent again until its callback removes it, so prefetch on
		// a loading key does nothing.
		if (pendingKeys.contains(key)) {
			return;
		}
		pendingKeys.add(key);

        AppLog.debugValues(SecondaryStringDecoder.decode(new byte[]{}, 231), new Object[0]);
		// getValue opens a store edit that stays open until the listener calls finishEdit for this
		// key; force is passed through unchanged.
		transport.request(key, cache.getValue(key), force);
	}

	public static interface Observer {
		public void onRemoved(String key);
		public void onAdded(String key);
	}
}
