/*
 * Process-wide singleton that creates and caches one BaseDataManager per manager class, opened
 * with the stored context and current user id. getManager builds a manager lazily, checking the
 * map again under the class lock. setUserId reopens every cached manager for the new user.
 * removeManager clears one manager and drops it from the map. setContext has to run before the
 * first getManager, since managers are opened with whatever context is stored.
 */
package com.dallalin.bookreader.cache;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContentManagerFactory {
	private static final String logTag = "ContentManagerFactory";

	private long userId;
	private Map<Class<? extends BaseDataManager>, BaseDataManager> managers;
	private Context context;

    private static final ContentManagerFactory INSTANCE = new ContentManagerFactory();

    private ContentManagerFactory() {
		userId = 0;
		// getManager reads it outside the lock.
		managers = Collections.synchronizedMap(new HashMap<Class<? extends BaseDataManager>, BaseDataManager>());
	}

    public static ContentManagerFactory getInstance() {
        return INSTANCE;
    }

	public void setContext(Context context) {
		this.context = context;
	}

	public <T extends BaseDataManager>void removeManager(Class<T> clazz) {
		BaseDataManager manager = managers.get(clazz);
		if (manager != null) {
			synchronized (ContentManagerFactory.class) {
				// Another thread may have removed it since the read above.
				manager = managers.remove(clazz);
				if (manager != null) {
					manager.clear();
				}
			}
		}
	}

	public void setUserId(long userId) {
		this.userId = userId;
		synchronized (ContentManagerFactory.class) {
            for (BaseDataManager dataManager : managers.values()) {
                dataManager.reopen(context, userId);
            }
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseDataManager> T getManager(Class<T> clazz) {
		T manager = (T) managers.get(clazz);
        if (manager == null) {
            synchronized (ContentManagerFactory.class) {
                manager = (T) managers.get(clazz);
                if (manager == null) {
                    try {
                        // Needs a public no-argument constructor; if creation fails the exception
                        // is logged and null is put into the map and returned, so the next call
                        // tries again.
                        manager = clazz.newInstance();
                        manager.open(context, userId);
                    } catch (InstantiationException e) {
                        Log.e(logTag, "create data manager instance error", e);
                    } catch (IllegalAccessException e) {
                        Log.e(logTag, "create data manager instance error", e);
                    }
                    managers.put(clazz, manager);
                } else if (manager.getUserId() != userId) {
                    manager.reopen(context, userId);
                }
            }
        }
		return manager;
	}
}
