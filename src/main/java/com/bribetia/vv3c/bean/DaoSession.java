/*
 * Builds one greenDAO session over a single SQLiteDatabase and hands out the three DAOs that share
 * it. The constructor clones each DAO's shared DaoConfig so that every session gets its own
 * identity scope of the chosen type. It then creates the DAOs with that config and registers each
 * one under its entity class. clear empties those scopes without touching the database.
 */
package com.bribetia.vv3c.bean;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryBeanDaoConfig;
    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig addressInforDaoConfig;

    private final CategoryBeanDao categoryBeanDao;
    private final UserBeanDao userBeanDao;
    private final AddressInforDao addressInforDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain an entry for every DAO class, or the get returns null and clone
        // fails. Cloning keeps this session's identity scope out of the shared config.
        categoryBeanDaoConfig = daoConfigMap.get(CategoryBeanDao.class).clone();
        categoryBeanDaoConfig.initIdentityScope(type);

        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        addressInforDaoConfig = daoConfigMap.get(AddressInforDao.class).clone();
        addressInforDaoConfig.initIdentityScope(type);

        categoryBeanDao = new CategoryBeanDao(categoryBeanDaoConfig, this);
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        addressInforDao = new AddressInforDao(addressInforDaoConfig, this);

        // Registration ties each entity class to its DAO, so the base session's generic calls for
        // that class go through the right DAO.
        registerDao(CategoryBean.class, categoryBeanDao);
        registerDao(UserBean.class, userBeanDao);
        registerDao(AddressInfor.class, addressInforDao);
    }
    
    /**
     * Drops the cached entity instances for all three tables, so later loads read fresh objects
     * from the database.
     */
    public void clear() {
        categoryBeanDaoConfig.getIdentityScope().clear();
        userBeanDaoConfig.getIdentityScope().clear();
        addressInforDaoConfig.getIdentityScope().clear();
    }

    public CategoryBeanDao getCategoryBeanDao() {
        return categoryBeanDao;
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public AddressInforDao getAddressInforDao() {
        return addressInforDao;
    }

}
