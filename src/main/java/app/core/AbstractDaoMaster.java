package app.core;

import org.greenrobot.greendao.database.Database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of DaoMaster: the database, its schema version and the DaoConfig of each DAO class that the
 * master registers, in registration order. Sessions are made from these configs.
 */
public abstract class AbstractDaoMaster {
    protected final Database db;
    protected final int schemaVersion;
    protected final Map<Class<? extends EntityDao<?, ?>>, DaoConfig> daoConfigs = new LinkedHashMap<>();

    public AbstractDaoMaster(Database db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
    }

    protected void registerDaoClass(Class<? extends EntityDao<?, ?>> daoClass) {
        daoConfigs.put(daoClass, new DaoConfig(db, daoClass));
    }
}
