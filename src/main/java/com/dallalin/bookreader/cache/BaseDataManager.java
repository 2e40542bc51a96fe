/*
 * Base for per-user data managers that pair an ORMLite SQLite helper, built by the subclass's
 * createDatabase, with a KeyValueStorage of typed preferences. open sets both up for one user.
 * reopen creates whichever is missing, and rebuilds existing ones only while the reloadable flag
 * is true. The typed put/get methods pass straight to the storage, so open or reopen must run
 * before any of them.
 */
package com.dallalin.bookreader.cache;

import android.content.Context;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;
import com.dallalin.bookreader.cache.storage.KeyValueStorage;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.Set;

public abstract class BaseDataManager<E extends OrmLiteSqliteOpenHelper> {
	private long  userId;
    private Context context;
	/**
	 * Volatile, so a helper or storage replaced by reopen on one thread is visible to other
	 * threads without a lock.
	 */
	private volatile E database;
	private volatile KeyValueStorage storage;
    /**
     * When false, reopen keeps an existing database and storage even if the user id changes;
     * subclasses switch it through setReloadable.
     */
    private boolean reloadable = true;

	public BaseDataManager() {
	}

	public void open(Context context, long userId) {
		this.context = context;
        this.userId = userId;
        database = createDatabase(context,userId);
        storage = KeyValueStorage.open(context, userId);
	}

	public void reopen(Context context, long userId) {
        this.context = context;
		this.userId = userId;

        if (database == null) {
            database = createDatabase(context, userId);
        } else if (isReloadable()) {
            database.close();
            database = createDatabase(context, userId);
        }

        if (this.storage == null) {
            storage = KeyValueStorage.open(context, userId);
        } else if (isReloadable()){
            // KeyValueStorage.clear only empties its in-memory caches; the preference files stay
            // on disk.
            storage.clear();
            storage = KeyValueStorage.open(context, userId);
        }
	}

    /**
     * open or reopen must run first, since storage is null until then. It also closes the database
     * helper, as ContentManagerFactory.removeManager drops the manager after it.
     */
    public void clear() {
        storage.clear();
        if (database != null) {
            database.close();
        }
    }

	public long getUserId() {
		return userId;
	}

    protected boolean isReloadable() {
        return reloadable;
    }

    protected  void setReloadable(boolean reloadable) {
        this.reloadable = reloadable;
    }

    /**
     * Called by open and reopen with the current user id; reopen closes the previous helper first,
     * so each call has to return a new one.
     */
    protected abstract E createDatabase(Context context, long userId);

	// The following methods are supporting read/write in shared preferences

    public void putStringSet(Enum<? extends KeyValueDefs> key, Set<String> value) {
        storage.putStringSet(key, value);
    }

    public Set<String> getStringSet(Enum<? extends KeyValueDefs> key) {
        return storage.getStringSet(key);
    }

    public void putString(Enum<? extends KeyValueDefs> key, String value) {
        storage.putString(key, value);
    }
    public String getString(Enum<? extends KeyValueDefs> key) {
        return storage.getString(key);
    }


    public void putFloat(Enum<? extends KeyValueDefs> key, float value) {
        storage.putFloat(key, value);
    }

    public float getFloat(Enum<? extends KeyValueDefs> key) {
        return storage.getFloat(key);
    }

	public void putBoolean(Enum<? extends KeyValueDefs> key, boolean value) {
        storage.putBoolean(key, value);
	}

	public boolean getBoolean(Enum<? extends KeyValueDefs> key) {
        return storage.getBoolean(key);
	}

	public void putLong(Enum<? extends KeyValueDefs> key, long value) {
        storage.putLong(key, value);
	}

	public long getLong(Enum<? extends KeyValueDefs> key) {
        return storage.getLong(key);
	}

	public void putInt(Enum<? extends KeyValueDefs> key, int value) {
        storage.putInt(key, value);
	}

	public int getInt(Enum<? extends KeyValueDefs> key) {
        return storage.getInt(key);
	}

}
